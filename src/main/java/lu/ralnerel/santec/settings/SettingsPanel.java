package lu.ralnerel.santec.settings;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.factories.Borders;
import com.l2fprod.common.swing.JButtonBar;
import com.l2fprod.common.swing.plaf.blue.BlueishButtonBarUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import lu.ralnerel.santec.i18n.Relocalizable;
import lu.ralnerel.santec.i18n.Translatrix;

/**
 * Dialog that hosts a set of <code>SettingsPlugin</code>s and stores
 * their settings.
 **/
public class SettingsPanel extends JDialog implements ActionListener, SettingListener, Relocalizable
{

	private static final long serialVersionUID = 1L;

   // for logging trace and debug output
   protected static Logger m_Logger = Logger.getLogger( "lu.ralnerel.santec.settings.SettingsPanel" );

   // a list of the registered setting listeners
   private EventListenerList m_SettingListeners = new EventListenerList();

   // the internal map of settings
   private LinkedHashMap m_Settings;
   
   // a vector over all plugins to be displayed
   private Vector m_Plugins = new Vector();

   // the persistence delegates
   private Hashtable m_PersistenceDelegates;

   // some swing components
   private JScrollPane m_PluginScroller;
   private JButtonBar m_PluginBar;
   private ButtonGroup m_PluginGroup;
   private JPanel m_ButtonPanel;
   private JButton m_Apply;
   private JButton m_Okay;
   private JButton m_Cancel;
   private JButton m_Revert;

   // the currently shown component
   private Component m_CurrentComponent;

   // the height of the button panel
   private double m_ButtonPanelHeight;

   // the backing file to store the settings
   private File m_SettingsFile;

   // encryption/decryption
   private SecretKey m_SecretKey;
   private String m_EncryptionPassword;

   private static final Dimension c_PreferredDimension = new Dimension( 600, 400 );
   private static final String c_PasswordPadding = "        ";
   private static final double c_PluginGap = 35.0;

   /**
    * Creates the settings panel.
    *
    * @param p_Owner the parent frame
    */
   public SettingsPanel( Frame p_Owner )
   {
      super( p_Owner, Translatrix.getTranslationString( "SettingsPanelTitle" ), true );
      m_Settings = new LinkedHashMap();
      m_PersistenceDelegates = new Hashtable();
      this.getContentPane().setLayout( new BorderLayout() );
      this.setSize( c_PreferredDimension );
      // init the plugin bar
      m_PluginBar = new JButtonBar( JButtonBar.VERTICAL );
      m_PluginBar.setUI( new BlueishButtonBarUI() );
      m_PluginGroup = new ButtonGroup();
      m_PluginScroller = new JScrollPane( m_PluginBar );
      m_PluginScroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
      m_PluginScroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
      m_PluginScroller.getVerticalScrollBar().setUnitIncrement( 10 );
      this.getContentPane().add( m_PluginScroller, BorderLayout.WEST );

      // init the button panel
      ButtonBarBuilder l_Builder = new ButtonBarBuilder();

      m_Revert = new JButton( Translatrix.getTranslationString( "RevertOption" ) );
      m_Revert.addActionListener( this );
      m_Cancel = new JButton( Translatrix.getTranslationString( "CancelOption" ) );
      m_Cancel.addActionListener( this );
      l_Builder.addGlue();
      l_Builder.addGridded( m_Revert );
      l_Builder.addUnrelatedGap();
      l_Builder.addUnrelatedGap();
      l_Builder.addGridded( m_Cancel );
      l_Builder.addRelatedGap();
      m_Apply = new JButton( Translatrix.getTranslationString( "ApplyOption" ) );
      m_Apply.addActionListener( this );
      l_Builder.addGridded( m_Apply );
      l_Builder.addRelatedGap();
      m_Okay = new JButton( Translatrix.getTranslationString( "OkText" ) );
      m_Okay.addActionListener( this );
      l_Builder.addGridded( m_Okay );
      m_ButtonPanel = l_Builder.getPanel();
      m_ButtonPanel.setBorder( Borders.DLU4_BORDER );
      this.getContentPane().add( m_ButtonPanel, BorderLayout.SOUTH );
      m_ButtonPanelHeight = m_ButtonPanel.getPreferredSize().getHeight();
      m_SettingsFile = new File( "settings.xml" );
      m_EncryptionPassword = null;
      m_SecretKey = null;
      this.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
      WindowListener closeWindowAction =
         new WindowListener() {
            public void windowClosing( WindowEvent e ) {
               reflectSettings();
               setVisible( false );
            }

            public void windowClosed( WindowEvent e ) {}
            public void windowOpened( WindowEvent e ) {}
            public void windowIconified( WindowEvent e ) {}
            public void windowDeiconified( WindowEvent e ) {}
            public void windowActivated( WindowEvent e ) {}
            public void windowDeactivated( WindowEvent e ) {}
      };

      addWindowListener( closeWindowAction );
   }

   /**
    * Displays the given component in the center of this frame.
    * The component given needs to be part of a valid <code>SettingsPlugin</code>.
    *
    * @param p_Component the component to be shown.
    */
   public void showComponent( Component p_Component ) {
      if ( m_CurrentComponent != null ){
         this.getContentPane().remove( m_CurrentComponent );
      }

      m_CurrentComponent = p_Component;
      this.getContentPane().add( BorderLayout.CENTER, p_Component );
      SettingsPlugin l_Plugin = (SettingsPlugin)p_Component;
      m_Revert.setEnabled( l_Plugin.hasDefaults() );
      this.validate();
      this.repaint();
   }

   /**
    * Generates the encryption cipher from the encryption password.
    *
    * @return the cipher for encryption, <code>null</code> if error
    */
   private Cipher getEncryptionCipher() {
      Cipher l_Cipher = null;

      try {
      	if ( null == m_SecretKey ) {
            DESKeySpec l_KeySpecification = new DESKeySpec( m_EncryptionPassword.getBytes() );
            SecretKeyFactory l_KeyFactory = SecretKeyFactory.getInstance( "DES" );
            m_SecretKey = l_KeyFactory.generateSecret( l_KeySpecification );
      	}

         l_Cipher = Cipher.getInstance( "DES/ECB/PKCS5Padding" );
         l_Cipher.init( Cipher.ENCRYPT_MODE, m_SecretKey );
      } catch ( Exception p_Exception ) {
         m_Logger.log( Level.WARNING, "Generation of Encryption Cipher failed!", p_Exception );
      }

      return l_Cipher;
   }

   /**
    * Generates the decryption cipher from the encryption password.
    *
    * @return the cipher for decryption, <code>null</code> if error
    */
   private Cipher getDecryptionCipher() {
      Cipher l_Cipher = null;

      try {
         if ( null == m_SecretKey ) {
            DESKeySpec l_KeySpecification = new DESKeySpec( m_EncryptionPassword.getBytes() );
            SecretKeyFactory l_KeyFactory = SecretKeyFactory.getInstance( "DES" );
            m_SecretKey = l_KeyFactory.generateSecret( l_KeySpecification );
         }

         l_Cipher = Cipher.getInstance( "DES/ECB/PKCS5Padding" );
         l_Cipher.init( Cipher.DECRYPT_MODE, m_SecretKey );
      } catch ( Exception p_Exception ) {
         m_Logger.log( Level.WARNING, "Generation of Decryption Cipher failed!", p_Exception );
      }

      return l_Cipher;
   }

   /**
    * Adds a setting listener to this class. The listener will be
    * notified whenever a setting has changed.
    *
    * @param p_Listener the listener to add, may not be <code>null</code>
    */
   public void addSettingListener( SettingListener p_Listener ) {

      // param is ensured by Swing
      if ( m_SettingListeners != null ) {
         m_SettingListeners.add( SettingListener.class, p_Listener );
      }
   }

   /**
    * Removes a setting listener from this class.
    *
    * @param p_Listener the listener to remove, may not be <code>null</code>
    */
   public void removeSettingListener( SettingListener p_Listener ) {

      // param is ensured by Swing
      if ( m_SettingListeners != null ) {
         m_SettingListeners.remove( SettingListener.class, p_Listener );
      }
   }

   /**
    * Fires a setting event to all registered listeners.
    *
    * @param p_Event the event to fire, may not be <code>null</code>
    */
   public void fireSettingEvent( SettingEvent p_Event ) {
      Object[] l_Listeners = m_SettingListeners.getListenerList();

      for ( int l_Index = 0; l_Index < l_Listeners.length; l_Index += 2 ) {
         if ( l_Listeners[l_Index] == SettingListener.class ) {
            ( (SettingListener) l_Listeners[l_Index + 1] ).settingChanged( p_Event );
         }
      }
   }

   /**
    * Reverts the shown plugin to its default settings.
    */
   public void revertToDefaults() {
      SettingsPlugin l_Plugin = (SettingsPlugin)m_CurrentComponent;
      l_Plugin.revertToDefaults();
   }

   /**
    * Makes the internal state of all <code>SettingsPlugin</code>s
    * to be reflected in the internal buffer of current settings.
    */
   public void updateSettings() {

      for( int l_Index = 0; l_Index < m_Plugins.size(); l_Index++ ) {
         SettingsPlugin l_Plugin = (SettingsPlugin)m_Plugins.elementAt(l_Index);
         l_Plugin.updateSettings();
      }
   }

   /**
    * Makes the settings as stored in the internal buffer to be
    * reflected by the <code>SettingsPlugin</code>s.
    */
   public synchronized void reflectSettings() {
      for( int l_Index = 0; l_Index < m_Plugins.size(); l_Index++ ) {
         SettingsPlugin l_Plugin = (SettingsPlugin)m_Plugins.elementAt(l_Index);
         l_Plugin.reflectSettings();
      }
   }

   /**
    * Writes out all settings to the given output stream.
    * <p>Before writing, this method registers all persistence delegates
    * with the encoder. The settings will then be written using the
    * XMLEncoder.
    *
    * @param p_SettingsStream the output stream, may not be <code>null</code>
    * @throws IOException if writing the output fails
    */
   public void writeSettings( OutputStream p_SettingsStream ) throws IOException {
      String l_ClassName = "";

      try {
         XMLEncoder l_Encoder = new XMLEncoder( p_SettingsStream );

         Enumeration l_Classes = m_PersistenceDelegates.keys();
         // set all persistence delegates
         while ( l_Classes.hasMoreElements() ) {
            l_ClassName = (String)l_Classes.nextElement();
            PersistenceDelegate l_Delegate = (PersistenceDelegate)m_PersistenceDelegates.get( l_ClassName );
            l_Encoder.setPersistenceDelegate( Class.forName( l_ClassName ), l_Delegate );
         }

         try {
            l_Encoder.writeObject( m_Settings );
            l_Encoder.flush();
         } finally {
            l_Encoder.close();
         }

      } catch ( ClassNotFoundException p_Exception ) {
         m_Logger.log( Level.WARNING, "Failed to set Persistence Delegate for Class " + l_ClassName + "!", p_Exception );
      }
      finally {
         p_SettingsStream.close();
      }
   }

   /**
    * Reads the settings from the given input stream.
    *
    * @param p_SettingsStream the inputstream to load the data from
    * @throws IOException if the read operation fails
    */
   protected void readSettings( InputStream p_SettingsStream ) throws IOException {

      try {
         XMLDecoder l_Decoder = new XMLDecoder( p_SettingsStream );

         try {
            LinkedHashMap loadedSettings = (LinkedHashMap)l_Decoder.readObject();
            // since the plugins put their data into a internal store
            // we need to keep intact that means we have to do a per key assignment
            for ( Iterator iter = loadedSettings. keySet(). iterator(); iter.hasNext(); ) {
               String pluginName = ( String ) iter.next();
               m_Settings.put( pluginName, loadedSettings.get( pluginName ) );
            }
         }
         catch( Exception e ) {
            m_Logger.log( Level.WARNING, "Reading of Settings failed, Settings File not Compatible", e );
         }
         finally {
            l_Decoder.close();
         }
      }
      finally {
         p_SettingsStream.close();
      }
   }

   /**
    * Sets the password from which the encryption key is derived.
    * Passwords that are shorter than 8 characters are padded with
    * spaces (" ").
    *
    * @param p_Password the password to use for encryption
    */
   public void setEncryptionPassword( String p_Password ) {
      if ( null != p_Password ) {
         if ( p_Password.length() < c_PasswordPadding.length() ) {
            p_Password = p_Password + c_PasswordPadding.substring( p_Password.length(), c_PasswordPadding.length() );
         }
         m_EncryptionPassword = p_Password;
         m_SecretKey = null;
      }
   }

   /**
    * Adds a plugin to this panel.
    *
    * @param p_Plugin the plugin to add
    */
   public void addPlugin( final SettingsPlugin p_Plugin ) {

      if ( p_Plugin == null ) {
         return;
      }

      int l_PluginID = m_Plugins.size();

      p_Plugin.setOwner( this, l_PluginID );

      // set up the internal storage for this plugin
      if ( m_Settings.get( p_Plugin.getName() ) == null ) {
         m_Settings.put( p_Plugin.getName(), new Hashtable() );
      }

      // add the plugin to the ID->Plugin looup vector
      m_Plugins.add( p_Plugin );
      Dimension l_PluginSize = p_Plugin.getPreferredSize();
      Dimension l_PreferredSize = this.getSize();

      // check for the hight whether it is larger then the seen dimension
      if ( l_PluginSize.getHeight() > ( l_PreferredSize.getHeight() - m_ButtonPanelHeight ) ) {
         l_PreferredSize.setSize( l_PreferredSize.getWidth(), ( l_PluginSize.getHeight() + m_ButtonPanelHeight ) );
         this.setSize( l_PreferredSize );
      }

      // show the plugin when its button is pressed
      Action l_Action =
         new AbstractAction( p_Plugin.getLabel(), p_Plugin.getIcon() ) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed( ActionEvent p_Event ) {
               showComponent( p_Plugin );
            }
         };

      // add a button for this plugin
      JToggleButton l_Button = new JToggleButton( l_Action );
      l_Button.setToolTipText( p_Plugin.getTooltip() );
      m_PluginBar.add( l_Button );
      m_PluginGroup.add( l_Button );

      // re-adjust the size of the plugin bar, if needed
      Dimension l_ButtonSize = l_Button.getPreferredSize();
      l_PreferredSize = m_PluginBar.getPreferredSize();
      Dimension l_ScrollerSize = m_PluginScroller.getVerticalScrollBar().getMaximumSize();
      double l_Width = l_PreferredSize.getWidth();

      // adjust width, if needed
      if ( l_ButtonSize.getWidth() > l_Width ) {
         l_Width = l_ButtonSize.getWidth() + l_ScrollerSize.getWidth() + c_PluginGap;
      }

      // adjust heigth
      double l_Height = l_PreferredSize.getHeight() + l_ButtonSize.getHeight();
      l_PreferredSize.setSize( l_Width, l_Height );
      m_PluginBar.setPreferredSize( l_PreferredSize );

      if ( m_PluginGroup.getSelection() == null ) {
         l_Button.setSelected( true );
         showComponent( p_Plugin );
      }
   }

   /**
    * Adds a persistence delegate for writing settings
    * to XML.
    *
    * @param p_Class the class the delegate is for
    * @param p_Delegate the persistence delegate, may not be <code>null</code>
    */
   public void addPersistenceDelegate( Class p_Class, PersistenceDelegate p_Delegate ) {
      if ( ( null != p_Class ) && ( null != p_Delegate ) ) {
         m_PersistenceDelegates.put( p_Class.getName(), p_Delegate );
      }
   }

   /**
    * Stores a value in the settings.
    *
    * @param p_PluginName Name of the <code>SettingsPlugin</code>
    * @param p_Key a unique key used to reference the value
    * @param p_Value the value to be stored
    */
   public void setValue( String p_PluginName, String p_Key, Object p_Value ) {
      Hashtable l_Settings = (Hashtable)m_Settings.get( p_PluginName );

      if ( l_Settings != null ) {
         l_Settings.put(p_Key, p_Value );
      }
   }

   /**
    * Retrieves a value from the settings.
    * @param p_PluginName Name of the <code>SettingsPlugin</code>
    * @param p_Key the unique key used to reference the value
    * @return the value stored using <code>p_Key</code>
    */
   public Object getValue( String p_PluginName, String p_Key ) {
      return ( (Hashtable)m_Settings.get( p_PluginName ) ).get( p_Key );
   }

   /**
    * Updates the internationalization via <code>Translatrix</code>.
    */
   public void relocalize() {
      setTitle( Translatrix.getTranslationString( "SettingsPanelTitle" ) );

      for ( int l_Index = 0; l_Index < m_Plugins.size(); l_Index++ ){
         SettingsPlugin l_Plugin = (SettingsPlugin)m_Plugins.elementAt(l_Index);
         l_Plugin.relocalize();
         ( (JToggleButton)m_PluginBar.getComponent( l_Index ) ).setText( l_Plugin.getLabel() );
      }

      if ( null != m_Revert ) {
         m_Revert.setText( Translatrix.getTranslationString( "RevertOption" ) );
      }
      if ( null != m_Cancel ) {
         m_Cancel.setText( Translatrix.getTranslationString( "CancelOption" ) );
      }
      if ( null != m_Apply ) {
         m_Apply.setText( Translatrix.getTranslationString( "ApplyOption" ) );
      }
      if ( null != m_Okay ) {
         m_Okay.setText( Translatrix.getTranslationString( "OkText" ) );
      }
   }

   /**
    * Handles action events emitted from the button panel.
    */
   public void actionPerformed( ActionEvent p_ActionEvent ) {

      if ( p_ActionEvent.getSource() instanceof JButton ) {
         if ( p_ActionEvent.getSource() == m_Revert ) {
            revertToDefaults();
         }

         if ( p_ActionEvent.getSource() == m_Okay ) {
            updateSettings();
            saveSettings();
            setVisible(false);
         }

         if ( p_ActionEvent.getSource() == m_Apply ) {
            updateSettings();
            saveSettings();
         }

         if ( p_ActionEvent.getSource() == m_Cancel ) {
            reflectSettings();
            setVisible( false );
         }
      }
   }

   /**
    * Handles a <code>SettingEvent</code>.</p>
    * Dumps the setting event to the logger.
    *
    * @param p_SettingEvent the event that occured
    */
   public void settingChanged( SettingEvent p_SettingEvent ) {
      m_Logger.log( Level.INFO, "Setting " + p_SettingEvent.getSetting() + " changed in plugin " + p_SettingEvent.getPluginName() );
   }

   /**
    * Sets the file to use as backing store for all settings.
    *
    * @param p_SettingsFile the file to use as backing store
    */
   public void setSettingsFile( File p_SettingsFile ) {
      if ( null != p_SettingsFile ) {
         m_SettingsFile = p_SettingsFile;
      }
   }

   /**
    * Saves all settings to the file associated with this panel.
    */
   public synchronized void saveSettings() {

      try {
         FileOutputStream l_Stream = new FileOutputStream( m_SettingsFile );
         // encrypt when a password is set
         OutputStream l_Output = ( null == m_EncryptionPassword ) ? l_Stream : new CipherOutputStream( l_Stream, getEncryptionCipher() );
         BufferedOutputStream l_BufferedStream = new BufferedOutputStream( l_Output );
         writeSettings( l_BufferedStream );
      } catch ( Exception p_Exception ) {
         m_Logger.log( Level.WARNING, "Saving Settings failed", p_Exception );
      }
   }

   /**
    * Loads all settings from the file associated with this panel.
    */
   public synchronized void loadSettings() {

      if ( ( null != m_SettingsFile ) && ( m_SettingsFile.isFile() ) ) {
         try {
            FileInputStream l_Stream = new FileInputStream( m_SettingsFile );
            // decrypt when a password is set
            InputStream l_Input = ( null == m_EncryptionPassword ) ? l_Stream : new CipherInputStream( l_Stream, getDecryptionCipher() );
            BufferedInputStream l_BufferedStream = new BufferedInputStream( l_Input );
            readSettings( l_BufferedStream );
         } catch ( Exception p_Exception ) {
            m_Logger.log( Level.WARNING, "Loading Settings failed", p_Exception );
         }
      }

      reflectSettings();
   }

   /**
    * Test method.
    *
    * @param args command line args
    */
   public static void main( String[] args ) throws Exception {
      // set up L&F
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
      // setup translatrix
      Translatrix.loadSupportedLocales( "lu.ralnerel.santec.settings.resources.supportedLocales" );

      // add the resource bundle
      Translatrix.addBundle( "lu.ralnerel.santec.settings.resources.WidgetResources" );

      // init the settins panel
      SettingsPanel l_Panel = new SettingsPanel( null );

      // add the demo plugins
      I18nPlugin l_I18nPlugin = new I18nPlugin( "i18n" );
      I18nPlugin l_I18nListPlugin = new I18nPlugin( "i18nList", true );
      DatabasePlugin l_DatabasePlugin = new DatabasePlugin( "database" );
      // add some database drivers
      l_DatabasePlugin.addDatabaseDriver( DatabasePlugin.HSQLDB );
      l_DatabasePlugin.addDatabaseDriver( DatabasePlugin.MYSQL );
      l_DatabasePlugin.addDatabaseDriver( DatabasePlugin.POSTGRESQL );
      l_DatabasePlugin.loadDefaults( new File( "DatabasePlugin.xml" ) );

      // add an internal database extension
      InternalDBExtension l_Extension = new InternalDBExtension();
      l_DatabasePlugin.addExtensionAt( l_Extension, 0 );

      LoggingPlugin l_LoggingPlugin = new LoggingPlugin( "logging" );
      LookAndFeelPlugin l_LookAndFeelPlugin = new LookAndFeelPlugin( "lnf" );
      StartScriptPlugin l_StartSkriptPlugin = new StartScriptPlugin( "script","runSettings","settings.jar", "" );
      ExternalApplicationPlugin l_ExtAppPlugin = new ExternalApplicationPlugin( "extapp" );
      l_ExtAppPlugin.addExtension( new ExtAppExtension( "Adobe PDF", "pdf", "acrord32", "acroread" ) );
      l_Panel.addPlugin( l_I18nPlugin );
      l_Panel.addPlugin( l_I18nListPlugin );
      l_Panel.addPlugin( l_DatabasePlugin );
      l_Panel.addPlugin( l_LoggingPlugin );
      l_Panel.addPlugin( l_LookAndFeelPlugin );
      l_Panel.addPlugin( l_StartSkriptPlugin );
      l_Panel.addPlugin( l_ExtAppPlugin );

      l_Panel.addSettingListener( l_Panel );

      // load the settings after the plugins have been added,
      // so that the plugins reflect the loaded values
      l_Panel.loadSettings();

      // blow up the panel
      l_Panel.setVisible( true );

      // the modal panel returns when it is closed in any way: end the program
      System.exit( 0 );
   }

}
