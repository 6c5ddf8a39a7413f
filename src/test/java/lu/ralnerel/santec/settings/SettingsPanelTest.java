/*
 * Builds the settings panel the way its demo does and drives it through its buttons: each test
 * calls demo to make a panel with seven plugins over a settings file in a temporary folder. It
 * then finds buttons and widgets by walking the component tree, and checks the stored values, the
 * saved file and the global state the plugins change. The locale of Translatrix, the look and
 * feel, the root logger level and the start script belong to the whole process, so tearDown resets
 * them after every test. Buttons are found by their translated text, so most lookups expect the
 * English texts.
 */
package lu.ralnerel.santec.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import lu.ralnerel.santec.i18n.Translatrix;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs of the settings panel with the plugins of its demo.
 **/
public class SettingsPanelTest
{
   /**
    * Each test gets a fresh folder, so settings.xml does not exist unless the test writes it
    * first.
    */
   @Rule
   public TemporaryFolder m_Folder = new TemporaryFolder();

   private SettingsPanel m_Panel;
   private DatabasePlugin m_Database;
   private StartScriptPlugin m_Script;
   private ExternalApplicationPlugin m_ExtApp;
   /**
    * Collects "plugin.setting" strings from the listener in onlyRealChangesFireEventsToListeners.
    */
   private Vector m_Events = new Vector();

   @BeforeClass
   public static void setUpClass() {
      // Must come before any I18nPlugin is built, because its constructor fills its widget from
      // the supported locales right then.
      Translatrix.loadSupportedLocales( "lu.ralnerel.santec.settings.resources.supportedLocales" );
      Translatrix.addBundle( "lu.ralnerel.santec.settings.resources.WidgetResources" );
      Translatrix.setLocale( Locale.ENGLISH );
   }

   @After
   public void tearDown() throws Exception {
      // Tests switch to German, Nimbus and WARNING and write the script into the working folder,
      // so all of that is undone here.
      Translatrix.setLocale( Locale.ENGLISH );
      UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
      Logger.getLogger( "" ).setLevel( Level.INFO );
      new File( "runSettings.sh" ).delete();
   }

   // builds the panel as the demo does, on a settings file in the temporary folder
   private SettingsPanel demo( String p_Password ) {
      m_Panel = new SettingsPanel( null );
      m_Panel.setSettingsFile( new File( m_Folder.getRoot(), "settings.xml" ) );
      m_Panel.setEncryptionPassword( p_Password );
      m_Database = new DatabasePlugin( "database" );
      m_Database.addDatabaseDriver( DatabasePlugin.HSQLDB );
      m_Database.addDatabaseDriver( DatabasePlugin.MYSQL );
      // The path is relative to the working folder; if the file can't be read, only a warning is
      // logged and no defaults are set.
      m_Database.loadDefaults( new File( "DatabasePlugin.xml" ) );
      // Index 0 puts the check box and an empty label at form positions 0 and 1, ahead of the
      // driver row, so it is the first JCheckBox in the form.
      m_Database.addExtensionAt( new InternalDBExtension(), 0 );
      m_Script = new StartScriptPlugin( "script", "runSettings", "settings.jar", "-x" );
      m_ExtApp = new ExternalApplicationPlugin( "extapp" );
      m_ExtApp.addExtension( new ExtAppExtension( "Adobe PDF", "pdf", "acrord32", "acroread" ) );
      // The seven plugins added here are the seven page buttons that the first test counts.
      m_Panel.addPlugin( new I18nPlugin( "i18n" ) );
      m_Panel.addPlugin( new I18nPlugin( "i18nList", true ) );
      m_Panel.addPlugin( m_Database );
      m_Panel.addPlugin( new LoggingPlugin( "logging" ) );
      m_Panel.addPlugin( new LookAndFeelPlugin( "lnf" ) );
      m_Panel.addPlugin( m_Script );
      m_Panel.addPlugin( m_ExtApp );
      m_Panel.loadSettings();
      return m_Panel;
   }

   // all components of the class below the container
   private static Vector all( Container p_Container, Class p_Class ) {
      // Searches depth first, putting a parent ahead of its children, so index 0 is the first
      // match in component order; components such as combo boxes are containers too, so their
      // inner buttons are also searched.
      Vector l_Found = new Vector();

      for ( int l_Index = 0; l_Index < p_Container.getComponentCount(); l_Index++ ) {
         Component l_Component = p_Container.getComponent( l_Index );
         if ( p_Class.isInstance( l_Component ) ) {
            l_Found.add( l_Component );
         }
         if ( l_Component instanceof Container ) {
            l_Found.addAll( all( (Container)l_Component, p_Class ) );
         }
      }
      return l_Found;
   }

   private AbstractButton button( String p_Text ) {
      Vector l_Buttons = all( m_Panel.getContentPane(), AbstractButton.class );

      for ( int l_Index = 0; l_Index < l_Buttons.size(); l_Index++ ) {
         if ( p_Text.equals( ( (AbstractButton)l_Buttons.get( l_Index ) ).getText() ) ) {
            return (AbstractButton)l_Buttons.get( l_Index );
         }
      }
      // Fails the test with the missing text; the German checks rely on this to assert that a
      // button exists.
      throw new AssertionError( "no button " + p_Text );
   }

   private JTextField url() {
      // Rows are added as driver, url, user, password, and the driver is a combo box, so the first
      // text field is the URL.
      return (JTextField)all( m_Database, JTextField.class ).get( 0 );
   }

   private JComboBox combo( String p_Plugin ) {
      // The page button shows the plugin name translated, as getLabel does, and the first combo
      // box is taken on the assumption that only the chosen page is in the content pane.
      button( Translatrix.getTranslationString( p_Plugin ) ).doClick();
      return (JComboBox)all( m_Panel.getContentPane(), JComboBox.class ).get( 0 );
   }

   @Test
   public void switchingPagesShowsPluginAndEnablesRevertWithDefaults() {
      demo( null );
      assertEquals( 7, all( m_Panel.getContentPane(), JToggleButton.class ).size() );
      // No page is shown yet, so Revert is off; the database page has defaults from loadDefaults,
      // so showing it turns Revert on.
      assertFalse( button( "Revert" ).isEnabled() );
      button( "Database" ).doClick();
      assertEquals( m_Panel.getContentPane(), m_Database.getParent() );
      assertTrue( button( "Revert" ).isEnabled() );
   }

   @Test
   public void applyWritesFileThatLoadLoadsBackAndCancelDropsEdits() throws Exception {
      demo( null );
      url().setText( "jdbc:saved" );
      button( "Apply" ).doClick();
      url().setText( "jdbc:dropped" );
      // Cancel shows the stored value again, so the edit made after Apply is lost.
      button( "Cancel" ).doClick();
      assertEquals( "jdbc:saved", url().getText() );
      assertTrue( Files.readString( new File( m_Folder.getRoot(), "settings.xml" ).toPath() ).startsWith( "<?xml" ) );
      // A new panel reads the file written by Apply.
      demo( null );
      assertEquals( "jdbc:saved", url().getText() );
   }

   @Test
   public void fileThatIsNoSettingsFileIsLoggedAndValuesStay() throws Exception {
      final Vector l_Messages = new Vector();
      Handler l_Handler = new Handler() {
         public void publish( LogRecord p_Record ) { l_Messages.add( p_Record.getMessage() ); }
         public void flush() {}
         public void close() {}
      };
      // Written before demo because loading happens inside demo, which is also why the handler is
      // attached first.
      Files.writeString( new File( m_Folder.getRoot(), "settings.xml" ).toPath(), "no settings" );
      Logger.getLogger( "lu.ralnerel.santec.settings.SettingsPanel" ).addHandler( l_Handler );
      demo( null );
      Logger.getLogger( "lu.ralnerel.santec.settings.SettingsPanel" ).removeHandler( l_Handler );
      assertTrue( l_Messages.toString().contains( "not Compatible" ) );
      // The loaded defaults are still shown when the file can't be read.
      assertEquals( "jdbc:hsqldb:file:settingsdb", url().getText() );
   }

   @Test
   public void revertShowsDefaultsAndMissingDefaultsFileLeavesNone() {
      demo( null );
      url().setText( "jdbc:edited" );
      button( "Database" ).doClick();
      button( "Revert" ).doClick();
      assertEquals( "jdbc:hsqldb:file:settingsdb", url().getText() );
      DatabasePlugin l_Plugin = new DatabasePlugin( "other" );
      // The FileInputStream throws, the IOException is logged, and the empty properties add no
      // default.
      l_Plugin.loadDefaults( new File( "missing.xml" ) );
      assertFalse( l_Plugin.hasDefaults() );
   }

   @Test
   public void onlyRealChangesFireEventsToListeners() {
      SettingListener l_Listener = new SettingListener() {
         public void settingChanged( SettingEvent p_Event ) {
            m_Events.add( p_Event.getPluginName() + "." + p_Event.getSetting() );
         }
      };
      demo( null ).addSettingListener( l_Listener );
      button( "Apply" ).doClick();
      m_Events.clear();
      // setValue stores and fires only when a value differs from the stored one, so applying
      // unchanged values fires nothing.
      button( "Apply" ).doClick();
      assertEquals( 0, m_Events.size() );
      url().setText( "jdbc:changed" );
      button( "Apply" ).doClick();
      assertEquals( "[database.url]", m_Events.toString() );
      m_Panel.removeSettingListener( l_Listener );
      url().setText( "jdbc:again" );
      button( "Apply" ).doClick();
      // The listener was removed, so the count stays at the single earlier event.
      assertEquals( 1, m_Events.size() );
   }

   @Test
   public void passwordEncryptsFileThatOnlyThePasswordReads() throws Exception {
      demo( "secret" );
      url().setText( "jdbc:secret" );
      button( "Apply" ).doClick();
      // ISO_8859_1 decodes any bytes, so reading can't fail; the encrypted file must not hold the
      // text "xml".
      assertFalse( Files.readString( new File( m_Folder.getRoot(), "settings.xml" ).toPath(), StandardCharsets.ISO_8859_1 ).contains( "xml" ) );
      demo( "secret" );
      assertEquals( "jdbc:secret", url().getText() );
      // With the wrong password nothing is loaded, so the default URL shows.
      demo( "wrong" );
      assertEquals( "jdbc:hsqldb:file:settingsdb", url().getText() );
   }

   @Test
   public void chosenLanguageIsSavedAndRelocalizesPanel() {
      demo( null );
      // On Apply, I18nPlugin's applySettings makes the locale current and relocalizes the whole
      // panel.
      combo( "i18n" ).setSelectedItem( Locale.GERMAN );
      button( "Apply" ).doClick();
      assertEquals( "Einstellungen", m_Panel.getTitle() );
      button( "Datenbank" );
      button( "Übernehmen" );
      Translatrix.setLocale( Locale.ENGLISH );
      // The stored locale is applied during loading, so English set by hand is replaced by German
      // again.
      demo( null );
      assertEquals( Locale.GERMAN, Translatrix.getLocale() );
   }

   @Test
   public void internalDatabaseDisablesServerFieldsAndIsSaved() {
      demo( null );
      ( (JCheckBox)all( m_Database, JCheckBox.class ).get( 0 ) ).doClick();
      assertFalse( url().isEnabled() );
      button( "Apply" ).doClick();
      demo( null );
      // Showing the stored true value ticks the box again, which fires the item event and disables
      // the fields again.
      assertTrue( ( (JCheckBox)all( m_Database, JCheckBox.class ).get( 0 ) ).isSelected() );
      assertFalse( url().isEnabled() );
   }

   @Test
   public void chosenLevelIsSetToRootLoggerAndHandlers() {
      demo( null );
      combo( "logging" ).setSelectedItem( "WARNING" );
      button( "Apply" ).doClick();
      assertEquals( Level.WARNING, Logger.getLogger( "" ).getLevel() );
      // Expects the root logger to have at least one handler.
      assertEquals( Level.WARNING, Logger.getLogger( "" ).getHandlers()[0].getLevel() );
   }

   @Test
   public void chosenLookAndFeelIsSetAndUpdatesPanel() {
      demo( null );
      // applySettings finds the installed look and feel by this name and updates the component
      // tree of the owner.
      combo( "lnf" ).setSelectedItem( "Nimbus" );
      button( "Apply" ).doClick();
      assertEquals( "Nimbus", UIManager.getLookAndFeel().getName() );
      // Nimbus is built on Synth, so the new UI class of the button shows that the tree was
      // updated.
      assertTrue( button( "Apply" ).getUI().getClass().getName().contains( "Synth" ) );
   }

   @Test
   public void applyWritesStartScriptWithMemory() throws Exception {
      demo( null );
      ( (JSpinner)all( m_Script, JSpinner.class ).get( 0 ) ).setValue( Integer.valueOf( 512 ) );
      button( "Apply" ).doClick();
      // Expects the shell script for a system other than Windows; 512 from the spinner becomes
      // -Xmx512m, and the file lands in the working folder, where tearDown deletes it.
      assertEquals( "#!/bin/sh\njava -Xmx512m -jar settings.jar -x\n", Files.readString( new File( "runSettings.sh" ).toPath() ) );
   }

   @Test
   public void commandDefaultsToRunningSystemAndIsSavedPerExtension() {
      demo( null );
      JTextField l_Command = (JTextField)all( m_ExtApp, JTextField.class ).get( 0 );
      // Not on Windows, the field starts with the Unix command, which addExtension also set as the
      // default.
      assertEquals( "acroread", l_Command.getText() );
      l_Command.setText( "evince" );
      button( "Apply" ).doClick();
      assertEquals( "evince", m_Panel.getValue( "extapp", "pdf" ) );
      button( "Applications" ).doClick();
      button( "Revert" ).doClick();
      // Revert shows the default again in the field, while the stored value stays evince.
      assertEquals( "acroread", l_Command.getText() );
   }
}
