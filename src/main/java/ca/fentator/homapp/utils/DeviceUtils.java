/*
 * Static helpers with no mutable state between them. They cover a fixed-rate loan payment formula
 * and two short number formatters that share one "#.##" DecimalFormat. There are also a
 * square-foot conversion, Google Play services checks, and checks for the location setting, an
 * active network and e-mail syntax. formatCompactNumber reads a suffix table that is filled once
 * in a static block.
 */
package ca.fentator.homapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class DeviceUtils {

	private static final String TAG = "y";
	/**
	 * Request code for the Play services error dialog.
	 */
	private final static int PLAY_SERVICES_REQUEST_CODE = 9000;

	/**
	 * Number of months in one year
	 */
    public final static int MONTHS_PER_YEAR = 12;

    public final static int SEMI_MONTHLY_PAYMENTS_PER_YEAR = 24;

    public final static int BIWEEKLY_PAYMENTS_PER_YEAR = 26;

    public final static float DEFAULT_RATIO = 0.2f;

	public final static double MORTGAGE_RATE_FACTOR = 5.2668;


    /**
     * Calculates the payment per period for a given loan amount, term
     * and interest rate.
     *
     * @param price           the loan amount
     * @param termInYears     the term in years
     * @param interestRate    the yearly interest rate in percent
     * @param paymentsPerYear the number of payments in one year
     * @return the payment per period
     */
    public static int calculateMortgagePayment(int price, int termInYears,
                                               double interestRate, int paymentsPerYear) {
        // Per-period rate as a fraction: 6 percent with 12 payments a year gives 0.06 / 12 =
        // 0.005.
        double i = interestRate / 100.0 / paymentsPerYear;
        // f is (1 + i) raised to minus the number of payments; 25 years paid monthly gives 300
        // payments.
        double f = Math.pow(1 + i, -(termInYears * paymentsPerYear));
        // Annuity formula P·i / (1 − (1 + i)^−n): for 300000 at i = 0.005 over 300 periods, f ≈
        // 0.2240, giving 1500 / 0.7760 ≈ 1932.9. A zero rate makes both i and 1 − f zero, so the
        // result is NaN and the cast below returns 0.
        double finalValue = (price * i) / (1 - f);
        // The cast truncates toward zero, so 1932.9 is returned as 1932.
        return (int) finalValue;
    }

	/**
	 * Checks whether Google Play services are available and shows an error
	 * dialog when the user can resolve the problem.
	 *
	 * @param activity the activity showing the dialog
	 * @return true if play services are available
	 */
	public static boolean checkPlayServices(Activity activity) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		// 0 means success
		if (result != 0) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_REQUEST_CODE).show();
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			// Both branches return false, so the caller only learns that the check failed, not
			// whether a dialog was shown.
			return false;
		}
		return true;
	}

	/**
	 * Shared by both number formatters: at most two decimals, and trailing zeros are dropped.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

	public static String formatChineseNumber(long value) {
		// Long.MIN_VALUE has no positive counterpart, so negating it would overflow back to
		// itself; it is nudged up by one first.
		if (value == Long.MIN_VALUE) return formatChineseNumber(Long.MIN_VALUE + 1);
		// Negative values are formatted by their magnitude, with a leading minus sign.
		if (value < 0) return "-" + formatChineseNumber(-value);
		if (value < 1000) return Long.toString(value); //deal with easy case

		// Expresses the value in units of ten thousand: 123456 becomes 12.3456, printed as 12.35万,
		// and 5000 becomes 0.5万.
		return DECIMAL_FORMAT.format(value/10000.0) + "万";
	}

	public static int squareFeetToSquareMeters(int square_feet) {
		// Multiplies by square metres per square foot and truncates: 1000 ft² gives 92.903,
		// returned as 92.
		return (int)(square_feet * 0.092903);
	}

	/**
	 * Keys are the lower bound of each scale, so floorEntry picks the largest scale that does not
	 * exceed the value.
	 */
	private static final NavigableMap<Long, String> SCALE_SUFFIXES = new TreeMap<Long, String>();
	static {
		SCALE_SUFFIXES.put(1000L, "k");
		SCALE_SUFFIXES.put(1000000L, "M");
		SCALE_SUFFIXES.put(1000000000L, "G");
		SCALE_SUFFIXES.put(1000000000000L, "T");
		SCALE_SUFFIXES.put(1000000000000000L, "P");
		SCALE_SUFFIXES.put(1000000000000000000L, "E");
	}

	public static String formatCompactNumber(long value) {
		if (value == Long.MIN_VALUE) return formatCompactNumber(Long.MIN_VALUE + 1);
		if (value < 0) return "-" + formatCompactNumber(-value);
		if (value < 1000) return Long.toString(value); //deal with easy case

		// The value is at least 1000 here, so floorEntry always finds at least the 1000 entry and
		// e is never null.
		Map.Entry<Long, String> e = SCALE_SUFFIXES.floorEntry(value);
		Long divideBy = e.getKey();
		String suffix = e.getValue();

		// Example: 1534000 maps to 1000000 and "M", so 1.534 is printed as 1.53M.
		double truncated = value / (double) divideBy;
		return DECIMAL_FORMAT.format(truncated) + suffix;
	}


	/**
	 * Check if Google Play Services are available
	 * @param context the application context
	 * @return true if play services are available
	 */
	public static boolean isPlayServicesAvailable(Context context) {
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		// Only an exact 0 counts as available; unlike checkPlayServices, no dialog is ever shown.
		return resultCode == 0;
	}

	/**
	 * Check if network location mode is turned on.
	 *
	 * Prior to KitKat, the technique to use is to call
	 * Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	 * and check if the string is empty or not.
	 *
	 * For Android 4.4 and above, the more accurate getLocationMode()
	 * appeared.
	 *
	 * @param context the application context
	 * @return true if location is enabled otherwise false
	 */
	public static boolean isLocationEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Starting from LOCATION_MODE_OFF means a missing setting is reported as location
			// disabled.
			int locationMode = Settings.Secure.LOCATION_MODE_OFF;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			// Before KitKat, any non-empty list of allowed providers counts as location enabled.
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * Check if the internet connection is active
	 * @param context the application context
	 * @return true is the network is connected
	 */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; a connection still being
        // set up counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

	/**
	 * Check if email address format is valid
	 * @return true if the email is valid
	 */
	public static boolean isValidEmail(String email) {
		// The pattern is compiled on every call. The local part uses the listed character set. The
		// domain is either a bracketed dotted quad or dot-separated labels ending in at least two
		// letters. email must be non-null, because matcher rejects null with a
		// NullPointerException.
		return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$")
				.matcher(email).matches();
	}
}
