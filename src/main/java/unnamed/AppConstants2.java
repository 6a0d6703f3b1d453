/*
 * Static strings that the rest of the app reads for its name, developer, store and share links,
 * promo tag and user-facing text; MessageDialog passes hashKey to AppInitializer.init. None of the
 * fields is final, but the derived ones below are built once, when the class is initialised.
 */
package unnamed;

public class AppConstants2 {

  public static String hashKey =  "9855cf9d";
	
	public static String appName = "Blur Camera";

	public static String developerName = "Northwind Labs";
	
	public static String privacyPolicyUrl = "http://northwindlabs.example/privacy-policy.html";
			
	public static String developerUrl = "https://play.google.com/store/apps/developer?id=northwind+labs" ;
		
	public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.northwindlabs.blurcamera" ;
	
	public static String appShareUrl = "https://play.google.com/store/apps/details?id=com.northwindlabs.blurcamera" ;
	
	public static String promoTag = "blurcamera01" ;  

	public static String shareTitle = "Blur Camera";
	public static String albumName = "Pictures";

	/**
	 * Concatenated once, at class initialisation, from the values appName and appStoreUrl hold at
	 * that moment, so assigning appName later at runtime does not change this text or the texts
	 * below it. The source fields must stay declared above these lines, because Java rejects a
	 * forward reference by simple name in a static initializer.
	 */
	public static String shareMessage = "Made with " + appName +" " + appStoreUrl;
	public static String shareHashtags = "Made with @"+appName+"  #" + appName + "  #"+ developerName;

	
  /**
   * The paragraphs are separated by "\n\n", so a TextView shows a blank line between them.
   */
  public static String guideText   = "Select the required frame interval and settings, then simply press the white button to start recording." + "\n\n" +
      "Explore all features to make stunning " + appName + " videos, and do not forget to share your videos on the community page." + "\n\n" +
      "Read the guide and FAQ to know more about this app." ;

  public static String thanksText   = "Thank you for using " + appName + "." + "\n\n" +
      "Select the required frame interval to adjust speed, then simply press the white button to start recording." + "\n\n" +
      "Explore all features to make stunning " + appName + " videos, and do not forget to share your videos on the community page. Have fun!";

}
