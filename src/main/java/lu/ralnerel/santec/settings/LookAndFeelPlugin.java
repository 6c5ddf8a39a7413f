package lu.ralnerel.santec.settings;

import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Plugin to choose one of the installed looks and feels.
 **/
public class LookAndFeelPlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   private static final String c_LookAndFeel = "lookAndFeel";

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    */
   public LookAndFeelPlugin( String p_Name )
   {
      super( p_Name );
      JComboBox l_Choice = new JComboBox();
      UIManager.LookAndFeelInfo[] l_Infos = UIManager.getInstalledLookAndFeels();

      for ( int l_Index = 0; l_Index < l_Infos.length; l_Index++ ) {
         l_Choice.addItem( l_Infos[l_Index].getName() );
         if ( l_Infos[l_Index].getClassName().equals( UIManager.getLookAndFeel().getClass().getName() ) ) {
            l_Choice.setSelectedIndex( l_Index );
         }
      }
      addRow( "LookAndFeelLabel", c_LookAndFeel, l_Choice );
   }

   /**
    * Sets the chosen look and feel, if it is not set yet, and updates the owner panel.
    */
   protected void applySettings() {
      UIManager.LookAndFeelInfo[] l_Infos = UIManager.getInstalledLookAndFeels();

      for ( int l_Index = 0; l_Index < l_Infos.length; l_Index++ ) {
         String l_ClassName = l_Infos[l_Index].getClassName();

         if ( l_Infos[l_Index].getName().equals( getValue( c_LookAndFeel ) )
               && !l_ClassName.equals( UIManager.getLookAndFeel().getClass().getName() ) ) {
            try {
               UIManager.setLookAndFeel( l_ClassName );
               SwingUtilities.updateComponentTreeUI( m_Owner );
            } catch ( Exception p_Exception ) {
               m_Logger.log( Level.WARNING, "Setting Look and Feel " + l_ClassName + " failed", p_Exception );
            }
         }
      }
   }
}
