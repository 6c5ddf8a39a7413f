package lu.ralnerel.santec.settings;

import java.util.EventListener;

/**
 * Listener that is notified when a setting has changed.
 **/
public interface SettingListener extends EventListener
{
   /**
    * Called when a setting has changed.
    *
    * @param p_SettingEvent the event that occured
    */
   public void settingChanged( SettingEvent p_SettingEvent );
}
