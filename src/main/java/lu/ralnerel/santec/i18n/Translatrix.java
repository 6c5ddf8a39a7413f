package lu.ralnerel.santec.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Translates keys into texts of the current locale, looked up in the
 * added resource bundles.
 **/
public class Translatrix
{
   // the base names of the added resource bundles
   private static Vector m_Bundles = new Vector();

   // the locales the application is translated to
   private static Vector m_SupportedLocales = new Vector();

   // the current locale
   private static Locale m_Locale = Locale.getDefault();

   // looks up a bundle without falling back to the default locale
   private static final ResourceBundle.Control c_Control =
      ResourceBundle.Control.getNoFallbackControl( ResourceBundle.Control.FORMAT_DEFAULT );

   /**
    * Loads the supported locales: the comma separated language tags under
    * the key <code>locales</code> of the given resource bundle.
    *
    * @param p_BaseName the base name of the resource bundle
    */
   public static void loadSupportedLocales( String p_BaseName ) {
      String[] l_Tags = ResourceBundle.getBundle( p_BaseName ).getString( "locales" ).split( "," );

      m_SupportedLocales.clear();
      for ( int l_Index = 0; l_Index < l_Tags.length; l_Index++ ) {
         m_SupportedLocales.add( Locale.forLanguageTag( l_Tags[l_Index].trim() ) );
      }
   }

   /**
    * @return the supported locales
    */
   public static Vector getSupportedLocales() {
      return m_SupportedLocales;
   }

   /**
    * Adds a resource bundle to look up translations in.
    *
    * @param p_BaseName the base name of the resource bundle
    */
   public static void addBundle( String p_BaseName ) {
      m_Bundles.add( p_BaseName );
   }

   /**
    * @return the current locale
    */
   public static Locale getLocale() {
      return m_Locale;
   }

   /**
    * Sets the current locale.
    *
    * @param p_Locale the locale to translate to
    */
   public static void setLocale( Locale p_Locale ) {
      m_Locale = p_Locale;
   }

   /**
    * Translates a key in the current locale.
    *
    * @param p_Key the key to translate
    * @return the translation of the first bundle that has the key, else the key
    */
   public static String getTranslationString( String p_Key ) {
      for ( int l_Index = 0; l_Index < m_Bundles.size(); l_Index++ ) {
         try {
            return ResourceBundle.getBundle( (String)m_Bundles.elementAt( l_Index ), m_Locale, c_Control ).getString( p_Key );
         } catch ( MissingResourceException p_Exception ) {
            // not in this bundle
         }
      }

      return p_Key;
   }
}
