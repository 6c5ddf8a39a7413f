package lu.ralnerel.santec.settings;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lu.ralnerel.santec.i18n.Relocalizable;
import lu.ralnerel.santec.i18n.Translatrix;

/**
 * Base class of the plugins shown by a <code>SettingsPanel</code>.
 * A plugin registers its widgets under the keys of its settings; their
 * values are stored in the owner panel under the name of the plugin.
 **/
public abstract class SettingsPlugin extends JPanel implements Relocalizable
{
   private static final long serialVersionUID = 1L;

   // for logging trace and debug output
   protected static Logger m_Logger = Logger.getLogger( "lu.ralnerel.santec.settings.SettingsPlugin" );

   // the panel that stores the settings
   protected SettingsPanel m_Owner;

   // the form that shows the widgets beside their labels
   protected JPanel m_Form;

   // the widgets by the keys of their settings
   private LinkedHashMap m_Widgets = new LinkedHashMap();

   // the text keys of labels and buttons
   private Hashtable m_Texts = new Hashtable();

   // the default values by the keys of their settings
   private Hashtable m_Defaults = new Hashtable();

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    */
   public SettingsPlugin( String p_Name )
   {
      super( new BorderLayout() );
      setName( p_Name );
      m_Form = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
      m_Form.setBorder( Borders.DIALOG_BORDER );
      add( m_Form, BorderLayout.NORTH );
   }

   /**
    * Sets the panel that stores the settings of this plugin.
    *
    * @param p_Owner the owner panel
    * @param p_PluginID the index of this plugin in the panel
    */
   public void setOwner( SettingsPanel p_Owner, int p_PluginID ) {
      m_Owner = p_Owner;
   }

   /**
    * @return the translated label of this plugin
    */
   public String getLabel() {
      return Translatrix.getTranslationString( getName() );
   }

   /**
    * @return the icon of this plugin, <code>null</code> for none
    */
   public Icon getIcon() {
      return null;
   }

   /**
    * @return the translated tooltip of this plugin
    */
   public String getTooltip() {
      return Translatrix.getTranslationString( getName() + "Tip" );
   }

   /**
    * @return whether this plugin has default values to revert to
    */
   public boolean hasDefaults() {
      return !m_Defaults.isEmpty();
   }

   /**
    * Shows the default values in the widgets.
    */
   public void revertToDefaults() {
      showValues( true );
   }

   /**
    * Stores the values of the widgets in the owner panel.
    */
   public void updateSettings() {
      for ( Iterator l_Keys = m_Widgets.keySet().iterator(); l_Keys.hasNext(); ) {
         String l_Key = (String)l_Keys.next();
         JComponent l_Widget = (JComponent)m_Widgets.get( l_Key );
         Object l_Value;

         if ( l_Widget instanceof JTextComponent ) {
            l_Value = ( (JTextComponent)l_Widget ).getText();
         } else if ( l_Widget instanceof JComboBox ) {
            l_Value = ( (JComboBox)l_Widget ).getSelectedItem();
         } else if ( l_Widget instanceof JList ) {
            l_Value = ( (JList)l_Widget ).getSelectedValue();
         } else if ( l_Widget instanceof JSpinner ) {
            l_Value = ( (JSpinner)l_Widget ).getValue();
         } else {
            l_Value = Boolean.valueOf( ( (AbstractButton)l_Widget ).isSelected() );
         }
         setValue( l_Key, l_Value );
      }
      applySettings();
   }

   /**
    * Shows the values stored in the owner panel in the widgets.
    */
   public void reflectSettings() {
      showValues( false );
      applySettings();
   }

   /**
    * Translates the texts of the labels and buttons.
    */
   public void relocalize() {
      for ( Enumeration l_Components = m_Texts.keys(); l_Components.hasMoreElements(); ) {
         JComponent l_Component = (JComponent)l_Components.nextElement();
         addText( l_Component, (String)m_Texts.get( l_Component ) );
      }
   }

   /**
    * Updates the look and feel of this plugin when it is shown.
    */
   public void addNotify() {
      super.addNotify();
      SwingUtilities.updateComponentTreeUI( this );
   }

   /**
    * Puts the stored values into effect, after they were updated or reflected.
    */
   protected void applySettings() {
   }

   /**
    * Registers a widget that shows the setting of the given key.
    *
    * @param p_Key the key of the setting
    * @param p_Widget a text component, combo box, list, spinner or button
    */
   protected void addWidget( String p_Key, JComponent p_Widget ) {
      m_Widgets.put( p_Key, p_Widget );
   }

   /**
    * Adds a widget with a label in front to the form.
    *
    * @param p_TextKey the text key of the label
    * @param p_Key the key of the setting
    * @param p_Widget the widget
    */
   protected void addRow( String p_TextKey, String p_Key, JComponent p_Widget ) {
      m_Form.add( addText( new JLabel(), p_TextKey ) );
      m_Form.add( p_Widget );
      addWidget( p_Key, p_Widget );
   }

   /**
    * Sets the translated text of a label or button, and again on relocalize.
    *
    * @param p_Component a <code>JLabel</code> or <code>AbstractButton</code>
    * @param p_TextKey the text key
    * @return the component
    */
   protected JComponent addText( JComponent p_Component, String p_TextKey ) {
      String l_Text = Translatrix.getTranslationString( p_TextKey );

      m_Texts.put( p_Component, p_TextKey );
      if ( p_Component instanceof JLabel ) {
         ( (JLabel)p_Component ).setText( l_Text );
      } else {
         ( (AbstractButton)p_Component ).setText( l_Text );
      }
      return p_Component;
   }

   /**
    * Sets the default value of a setting.
    *
    * @param p_Key the key of the setting
    * @param p_Value the default value
    */
   protected void setDefault( String p_Key, Object p_Value ) {
      m_Defaults.put( p_Key, p_Value );
   }

   /**
    * @param p_Key the key of the setting
    * @return the stored value, else the default value, else <code>null</code>
    */
   protected Object getValue( String p_Key ) {
      Object l_Value = m_Owner.getValue( getName(), p_Key );

      return ( null != l_Value ) ? l_Value : m_Defaults.get( p_Key );
   }

   /**
    * Stores a value and fires a <code>SettingEvent</code> if it differs from the stored one.
    *
    * @param p_Key the key of the setting
    * @param p_Value the value, <code>null</code> is not stored
    */
   protected void setValue( String p_Key, Object p_Value ) {
      if ( ( null != p_Value ) && !p_Value.equals( m_Owner.getValue( getName(), p_Key ) ) ) {
         m_Owner.setValue( getName(), p_Key, p_Value );
         m_Owner.fireSettingEvent( new SettingEvent( this, getName(), p_Key ) );
      }
   }

   /**
    * Shows a value in the widget of its setting.
    *
    * @param p_Key the key of the setting
    * @param p_Value the value, <code>null</code> leaves the widget as it is
    */
   protected void showValue( String p_Key, Object p_Value ) {
      JComponent l_Widget = (JComponent)m_Widgets.get( p_Key );

      if ( null == p_Value ) {
         return;
      }
      if ( l_Widget instanceof JTextComponent ) {
         ( (JTextComponent)l_Widget ).setText( (String)p_Value );
      } else if ( l_Widget instanceof JComboBox ) {
         ( (JComboBox)l_Widget ).setSelectedItem( p_Value );
      } else if ( l_Widget instanceof JList ) {
         ( (JList)l_Widget ).setSelectedValue( p_Value, true );
      } else if ( l_Widget instanceof JSpinner ) {
         ( (JSpinner)l_Widget ).setValue( p_Value );
      } else {
         ( (AbstractButton)l_Widget ).setSelected( ( (Boolean)p_Value ).booleanValue() );
      }
   }

   // shows the default or the stored values in all widgets
   private void showValues( boolean p_Defaults ) {
      for ( Iterator l_Keys = m_Widgets.keySet().iterator(); l_Keys.hasNext(); ) {
         String l_Key = (String)l_Keys.next();
         showValue( l_Key, p_Defaults ? m_Defaults.get( l_Key ) : getValue( l_Key ) );
      }
   }
}
