package lu.ralnerel.santec.settings;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Extension of the <code>DatabasePlugin</code>: a check box to use the
 * internal database instead of a database server.
 **/
public class InternalDBExtension extends JCheckBox implements ItemListener
{
   private static final long serialVersionUID = 1L;

   /**
    * Creates the extension.
    */
   public InternalDBExtension()
   {
      addItemListener( this );
   }

   /**
    * Disables the server fields beside the check box while it is ticked.
    */
   public void itemStateChanged( ItemEvent p_Event ) {
      Container l_Form = getParent();

      for ( int l_Index = 0; l_Index < l_Form.getComponentCount(); l_Index++ ) {
         if ( l_Form.getComponent( l_Index ) != this ) {
            l_Form.getComponent( l_Index ).setEnabled( !isSelected() );
         }
      }
   }
}
