package lu.ralnerel.santec.settings;

import javax.swing.JTextField;

/**
 * Field of the <code>ExternalApplicationPlugin</code> for the command
 * that opens the files of one extension. It starts with the command
 * for the running system.
 **/
public class ExtAppExtension extends JTextField
{
   private static final long serialVersionUID = 1L;

   // the description of the file type
   private String m_Description;

   /**
    * Creates the field.
    *
    * @param p_Description the description of the file type
    * @param p_FileExtension the file extension, also the key of the setting
    * @param p_WindowsCommand the command on Windows
    * @param p_UnixCommand the command on other systems
    */
   public ExtAppExtension( String p_Description, String p_FileExtension, String p_WindowsCommand, String p_UnixCommand )
   {
      super( System.getProperty( "os.name" ).startsWith( "Windows" ) ? p_WindowsCommand : p_UnixCommand );
      setName( p_FileExtension );
      m_Description = p_Description;
   }

   /**
    * @return the description of the file type
    */
   public String getDescription() {
      return m_Description;
   }
}
