package Services;

public class Config {

	// hien thi link cua shop nao
	public static int shop =1; // google
	
	public static String google_app_url = "market://details?id=com.example.memorykids";
	public static String google_shop_url = "market://search?q=pub:Sample Studio";
	public static String samsung_app_url = "samsungapps://ProductDetail/com.example.memorykids";
	public static String samsung_shop_url ="samsungapps://SellerDetail/SELLER_ID_PLACEHOLDER";
	
	public static String INTERSTITIAL_AD_ID= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String BANNER_AD_ID= "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	// address of the more-games list that TaskGetNewGame reads
	public static String more_games_url = "http://games.example/?id=31";
}
