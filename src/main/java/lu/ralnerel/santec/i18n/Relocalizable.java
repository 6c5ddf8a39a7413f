package lu.ralnerel.santec.i18n;

/**
 * A component whose texts follow the locale of <code>Translatrix</code>.
 **/
public interface Relocalizable
{
   /**
    * Sets all texts anew in the current locale.
    */
   public void relocalize();
}
