package lu.ralnerel.santec.settings;

import java.beans.DefaultPersistenceDelegate;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

import lu.ralnerel.santec.i18n.Translatrix;

/**
 * Plugin to choose the language among the locales supported by
 * <code>Translatrix</code>.
 **/
public class I18nPlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   private static final String c_Locale = "locale";

   /**
    * Creates the plugin with a combo box.
    *
    * @param p_Name the name under which the settings are stored
    */
   public I18nPlugin( String p_Name )
   {
      this( p_Name, false );
   }

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    * @param p_List <code>true</code> to choose in a list, else in a combo box
    */
   public I18nPlugin( String p_Name, boolean p_List )
   {
      super( p_Name );
      Vector l_Locales = Translatrix.getSupportedLocales();
      addRow( "LanguageLabel", c_Locale, p_List ? (JComponent)new JList( l_Locales ) : new JComboBox( l_Locales ) );
      showValue( c_Locale, Translatrix.getLocale() );
   }

   /**
    * Sets the owner panel and registers how to save a <code>Locale</code> with it.
    */
   public void setOwner( SettingsPanel p_Owner, int p_PluginID ) {
      super.setOwner( p_Owner, p_PluginID );
      p_Owner.addPersistenceDelegate( Locale.class, new DefaultPersistenceDelegate( new String[] { "language", "country", "variant" } ) );
   }

   /**
    * Translates the texts and shows the current locale.
    */
   public void relocalize() {
      super.relocalize();
      showValue( c_Locale, Translatrix.getLocale() );
   }

   /**
    * Makes the chosen locale current and relocalizes the owner panel.
    */
   protected void applySettings() {
      Locale l_Locale = (Locale)getValue( c_Locale );

      if ( ( null != l_Locale ) && !l_Locale.equals( Translatrix.getLocale() ) ) {
         Translatrix.setLocale( l_Locale );
         m_Owner.relocalize();
      }
   }
}
