package lu.ralnerel.santec.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Plugin for the connection to a database: driver, URL, user and password.
 **/
public class DatabasePlugin extends SettingsPlugin
{
   private static final long serialVersionUID = 1L;

   /** JDBC driver class of HSQLDB */
   public static final String HSQLDB = "org.hsqldb.jdbcDriver";

   /** JDBC driver class of MySQL */
   public static final String MYSQL = "com.mysql.jdbc.Driver";

   /** JDBC driver class of PostgreSQL */
   public static final String POSTGRESQL = "org.postgresql.Driver";

   // the chooser of the driver
   private JComboBox m_Drivers;

   /**
    * Creates the plugin.
    *
    * @param p_Name the name under which the settings are stored
    */
   public DatabasePlugin( String p_Name )
   {
      super( p_Name );
      m_Drivers = new JComboBox();
      addRow( "DriverLabel", "driver", m_Drivers );
      addRow( "UrlLabel", "url", new JTextField() );
      addRow( "UserLabel", "user", new JTextField() );
      addRow( "PasswordLabel", "password", new JPasswordField() );
   }

   /**
    * Adds a driver to choose from.
    *
    * @param p_Driver the class name of the JDBC driver
    */
   public void addDatabaseDriver( String p_Driver ) {
      m_Drivers.addItem( p_Driver );
   }

   /**
    * Reads the default values from a properties XML file with the
    * keys <code>driver</code>, <code>url</code>, <code>user</code> and <code>password</code>.
    *
    * @param p_File the file of the defaults
    */
   public void loadDefaults( File p_File ) {
      Properties l_Defaults = new Properties();

      try {
         l_Defaults.loadFromXML( new FileInputStream( p_File ) );
      } catch ( IOException p_Exception ) {
         m_Logger.log( Level.WARNING, "Loading Defaults from " + p_File + " failed", p_Exception );
      }

      for ( Enumeration l_Keys = l_Defaults.propertyNames(); l_Keys.hasMoreElements(); ) {
         String l_Key = (String)l_Keys.nextElement();
         setDefault( l_Key, l_Defaults.getProperty( l_Key ) );
      }
   }

   /**
    * Shows an extension in the given row of the form.
    *
    * @param p_Extension the extension
    * @param p_Index the row
    */
   public void addExtensionAt( InternalDBExtension p_Extension, int p_Index ) {
      m_Form.add( addText( p_Extension, "InternalDBText" ), 2 * p_Index );
      m_Form.add( new JLabel(), 2 * p_Index + 1 );
      addWidget( "internalDB", p_Extension );
   }
}
