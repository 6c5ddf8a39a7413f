package lu.ralnerel.santec.settings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Plugin for the maximum memory of the program, written into its start script.
 **/
public class StartScriptPlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   private static final String c_Memory = "memory";
   private static final int c_DefaultMemory = 256;

   // the name of the script without its suffix
   private String m_ScriptName;

   // the jar the script starts
   private String m_JarName;

   // the arguments of the program
   private String m_Arguments;

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    * @param p_ScriptName the name of the script without its suffix
    * @param p_JarName the jar the script starts
    * @param p_Arguments the arguments of the program
    */
   public StartScriptPlugin( String p_Name, String p_ScriptName, String p_JarName, String p_Arguments )
   {
      super( p_Name );
      m_ScriptName = p_ScriptName;
      m_JarName = p_JarName;
      m_Arguments = p_Arguments;
      addRow( "MemoryLabel", c_Memory, new JSpinner( new SpinnerNumberModel( c_DefaultMemory, 16, 65536, 16 ) ) );
      setDefault( c_Memory, Integer.valueOf( c_DefaultMemory ) );
   }

   /**
    * Stores the memory and writes the start script into the working folder,
    * <code>.bat</code> on Windows, else <code>.sh</code>.
    */
   public void updateSettings() {
      super.updateSettings();
      boolean l_Windows = System.getProperty( "os.name" ).startsWith( "Windows" );
      File l_Script = new File( m_ScriptName + ( l_Windows ? ".bat" : ".sh" ) );

      try {
         FileWriter l_Writer = new FileWriter( l_Script );
         l_Writer.write( ( l_Windows ? "" : "#!/bin/sh\n" ) + "java -Xmx" + getValue( c_Memory ) + "m -jar " + m_JarName + " " + m_Arguments + "\n" );
         l_Writer.close();
         l_Script.setExecutable( true );
      } catch ( IOException p_Exception ) {
         m_Logger.log( Level.WARNING, "Writing Start Script " + l_Script + " failed", p_Exception );
      }
   }
}
