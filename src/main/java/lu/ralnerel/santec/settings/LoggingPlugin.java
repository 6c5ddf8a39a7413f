package lu.ralnerel.santec.settings;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

/**
 * Plugin to choose the level of the root logger and its handlers.
 **/
public class LoggingPlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   private static final String c_Level = "level";
   private static final String[] c_Levels = { "OFF", "SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST", "ALL" };

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    */
   public LoggingPlugin( String p_Name )
   {
      super( p_Name );
      addRow( "LevelLabel", c_Level, new JComboBox( c_Levels ) );
      showValue( c_Level, Logger.getLogger( "" ).getLevel().getName() );
   }

   /**
    * Sets the chosen level to the root logger and its handlers.
    */
   protected void applySettings() {
      String l_Level = (String)getValue( c_Level );

      if ( null != l_Level ) {
         Logger l_Root = Logger.getLogger( "" );
         Handler[] l_Handlers = l_Root.getHandlers();

         l_Root.setLevel( Level.parse( l_Level ) );
         for ( int l_Index = 0; l_Index < l_Handlers.length; l_Index++ ) {
            l_Handlers[l_Index].setLevel( Level.parse( l_Level ) );
         }
      }
   }
}
