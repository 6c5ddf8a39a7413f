package lu.ralnerel.santec.settings;

/**
 * Plugin for the commands that open files of the added extensions.
 **/
public class ExternalApplicationPlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    */
   public ExternalApplicationPlugin( String p_Name )
   {
      super( p_Name );
   }

   /**
    * Adds the field of a file extension; its command for the running system is the default.
    *
    * @param p_Extension the field
    */
   public void addExtension( ExtAppExtension p_Extension ) {
      addRow( p_Extension.getDescription(), p_Extension.getName(), p_Extension );
      setDefault( p_Extension.getName(), p_Extension.getText() );
   }
}
