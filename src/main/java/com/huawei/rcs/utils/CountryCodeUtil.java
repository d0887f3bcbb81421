/*
 * Prefixes phone numbers with dialing codes, and maps the SIM's country to a dialing code from a
 * fixed table. setAddNumberPrefixParam stores a country code, an extra number prefix, a target
 * length and up to eight number segments in static fields, and setAddNumberPrefixSwitch stores an
 * on/off flag. addmNumberPrefixToNumber reads all of these and returns numbers unchanged until the
 * parameters have been accepted, the flag is on and the device-management parameter SupportVoLTE
 * is "1". addCountryCodeToNumber instead uses the current login user's country code, and acts only
 * when the IntUrlFmt parameter is "0". All state is static and shared by every caller.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;

import java.util.HashMap;

/**
 * Class: CountryCode Utility methods for country codes and number prefixes
 * 
 */
public class CountryCodeUtil
{
    /**
     * Keyed by upper-case two-letter ISO country name, with values that carry a leading plus.
     * Several countries share one code, so lookups only go from name to code.
     */
    private static HashMap<String, String> hNameAndCode = new HashMap<String, String>();
    /**
     * Fetched from the first Context passed to getCountryCodeByISOName and reused by every later
     * call.
     */
    private static TelephonyManager telephonyManager = null;
    /**
     * International access prefix, stripped before the country code is added again.
     */
    private static String iDDtelAcCode = "00";
    /**
     * Domestic trunk prefix. Because it is a prefix of iDDtelAcCode, the "00" forms are tested
     * first in addmNumberPrefixToNumber.
     */
    private static String dDDtelAcCode = "0";
    /**
     * Set only through setAddNumberPrefixSwitch. While false, addmNumberPrefixToNumber returns
     * numbers unchanged.
     */
    private static boolean mobilePhonePrefixAdjustSwitch = false;
    /**
     * Null until setAddNumberPrefixParam accepts its input. It is assigned together with
     * mNumPrefix, so whenever this is non-null, mNumPrefix is a non-empty string.
     */
    private static String ctyCode = null;
    private static String mNumPrefix = null;
    /**
     * Length a number must have after its prefixes are stripped for the segment check to apply; it
     * stays 11 until replaced.
     */
    private static int mMumLen = 11;
    /**
     * Upper bound on stored segments; entries of the caller's table past this count are ignored.
     */
    public final static int MAX_MOBILE_NUMBER_SEGMENT_TABLE = 8;
    /**
     * May have null slots at the end, and only the first mMumSegTableCnt entries are read.
     */
    private static String[] aNumSegTable = null;
    private static int mMumSegTableCnt = 0;
    
    /**
     * Runs once when the class loads. A country not listed here makes getCountryCodeByISOName
     * return an empty string.
     */
    static
    {
        // country, code
        hNameAndCode.put("CN", "+86");
        hNameAndCode.put("AO", "+244");
        hNameAndCode.put("AF", "+93");
        hNameAndCode.put("AL", "+355");
        hNameAndCode.put("DZ", "+213");
        hNameAndCode.put("AD", "+376");
        hNameAndCode.put("AI", "+1264");
        hNameAndCode.put("AG", "+1268");
        hNameAndCode.put("AR", "+54");
        hNameAndCode.put("AM", "+374");
        hNameAndCode.put("AU", "+61");
        hNameAndCode.put("AT", "+43");
        hNameAndCode.put("AZ", "+994");
        hNameAndCode.put("BS", "+1242");
        hNameAndCode.put("BH", "+973");
        hNameAndCode.put("BD", "+880");
        hNameAndCode.put("BB", "+1246");
        hNameAndCode.put("BY", "+375");
        hNameAndCode.put("BE", "+32");
        hNameAndCode.put("BZ", "+501");
        hNameAndCode.put("BJ", "+229");
        hNameAndCode.put("BM", "+1441");
        hNameAndCode.put("BO", "+591");
        hNameAndCode.put("BW", "+267");
        hNameAndCode.put("BR", "+55");// Brazil
        hNameAndCode.put("BN", "+673");
        hNameAndCode.put("BG", "+359");
        hNameAndCode.put("BF", "+226");
        hNameAndCode.put("MM", "+95");// Burma
        hNameAndCode.put("BI", "+257");
        hNameAndCode.put("CM", "+237");
        hNameAndCode.put("CA", "+1");// Canada
        hNameAndCode.put("CF", "+236");
        hNameAndCode.put("TD", "+235");
        hNameAndCode.put("CL", "+56");
        hNameAndCode.put("CO", "+57");
        hNameAndCode.put("CG", "+242");// Congo
        hNameAndCode.put("CK", "+682");// Cook Islands
        hNameAndCode.put("CR", "+506");// Costa Rica
        hNameAndCode.put("CU", "+53");// Cuba
        hNameAndCode.put("CY", "+357");// Cyprus
        hNameAndCode.put("CZ", "+420");// Czech Republic
        hNameAndCode.put("DK", "+45");// Denmark
        hNameAndCode.put("DJ", "+253");// Djibouti
        hNameAndCode.put("DO", "+1890");
        hNameAndCode.put("EC", "+593");// Ecuador
        hNameAndCode.put("EG", "+20");// Egypt
        hNameAndCode.put("SV", "+503");// El Salvador
        hNameAndCode.put("EE", "+372");// Estonia
        hNameAndCode.put("ET", "+251");// Ethiopia
        hNameAndCode.put("FJ", "+679");// Fiji
        hNameAndCode.put("FI", "+358");// Finland
        hNameAndCode.put("FR", "+33");// France
        hNameAndCode.put("GF", "+594");// French Guiana
        hNameAndCode.put("GA", "+241");// Gabon
        hNameAndCode.put("GM", "+220");// Gambia
        hNameAndCode.put("GE", "+995");// Georgia
        hNameAndCode.put("DE", "+49");// Germany
        hNameAndCode.put("GH", "+233");// Ghana
        hNameAndCode.put("GI", "+350");// Gibraltar
        hNameAndCode.put("GR", "+30");// Greece
        hNameAndCode.put("GD", "+1809");
        hNameAndCode.put("GU", "+1671");
        hNameAndCode.put("GT", "+502");// Guatemala
        hNameAndCode.put("GN", "+224");// Guinea
        hNameAndCode.put("GY", "+592");// Guyana
        hNameAndCode.put("HT", "+509");// Haiti
        hNameAndCode.put("HN", "+504");// Honduras
        hNameAndCode.put("HK", "+852");// Hong Kong
        hNameAndCode.put("HU", "+36");// Hungary
        hNameAndCode.put("IS", "+354");// Iceland
        hNameAndCode.put("IN", "+91");// India
        hNameAndCode.put("ID", "+62");// Indonesia
        hNameAndCode.put("IR", "+98");// Iran
        hNameAndCode.put("IQ", "+964");// Iraq
        hNameAndCode.put("IE", "+353");// Ireland
        hNameAndCode.put("IL", "+972");// Israel
        hNameAndCode.put("IT", "+39");// Italy
        hNameAndCode.put("JM", "+1876");
        hNameAndCode.put("JP", "+81");// Japan
        hNameAndCode.put("JO", "+962");
        hNameAndCode.put("KH", "+855");// Kampuchea
        hNameAndCode.put("KZ", "+7");// Kazakstan
        hNameAndCode.put("KE", "+254");// Kenya
        hNameAndCode.put("KR", "+82");// Republic of Korea
        hNameAndCode.put("KW", "+965");// Kuwait
        hNameAndCode.put("KG", "+996");// Kyrgyzstan
        hNameAndCode.put("LA", "+856");// Laos
        hNameAndCode.put("LV", "+371");// Latvia
        hNameAndCode.put("LB", "+961");// Lebanon
        hNameAndCode.put("LS", "+266");// Lesotho
        hNameAndCode.put("LR", "+231");// Liberia
        hNameAndCode.put("LY", "+218");// Libyan Arab Jamahiriya
        hNameAndCode.put("LI", "+423");// Liechtenstein
        hNameAndCode.put("LT", "+370");// Lithuania
        hNameAndCode.put("LU", "+352");// Luxembourg
        hNameAndCode.put("MO", "+853");// Macao
        hNameAndCode.put("MG", "+261");// Madagascar
        hNameAndCode.put("MW", "+265");// Malawi
        hNameAndCode.put("MY", "+60");// Malaysia
        hNameAndCode.put("MV", "+960");// Maldive Islands
        hNameAndCode.put("ML", "+223");// Mali
        hNameAndCode.put("MT", "+356");// Malta
        hNameAndCode.put("MU", "+230");// Mauritius
        hNameAndCode.put("MX", "+52");// Mexico
        hNameAndCode.put("MD", "+373");// Moldova
        hNameAndCode.put("MC", "+377");// Monaco
        hNameAndCode.put("MN", "+976");// Mongolia
        hNameAndCode.put("MS", "+1664");
        hNameAndCode.put("MA", "+212");// Morocco
        hNameAndCode.put("MZ", "+258");// Mozambique
        hNameAndCode.put("NA", "+264");// Namibia
        hNameAndCode.put("NR", "+674");// Nauru
        hNameAndCode.put("NP", "+977");// Nepal
        hNameAndCode.put("NL", "+31");// Netherlands
        hNameAndCode.put("NZ", "+64");// New Zealand
        hNameAndCode.put("NI", "+505");// Nicaragua
        hNameAndCode.put("NE", "+227");// Niger
        hNameAndCode.put("NG", "+234");// Nigeria
        hNameAndCode.put("KP", "+850");// North Korea
        hNameAndCode.put("NO", "+47");// Norway
        hNameAndCode.put("OM", "+968");// Oman
        hNameAndCode.put("PK", "+92");// Pakistan
        hNameAndCode.put("PA", "+507");// Panama
        hNameAndCode.put("PG", "+675");// Papua New Guinea
        hNameAndCode.put("PY", "+595");// Paraguay
        hNameAndCode.put("PE", "+51");// Peru
        hNameAndCode.put("PH", "+63");// Philippines
        hNameAndCode.put("PL", "+48");// Poland
        hNameAndCode.put("PF", "+689");// French Polynesia
        hNameAndCode.put("PT", "+351");// Portugal
        hNameAndCode.put("PR", "+1787");// Puerto Rico
        hNameAndCode.put("QA", "+974");// Qatar
        hNameAndCode.put("RO", "+40");// Romania
        hNameAndCode.put("RU", "+7");// Russian Federation
        hNameAndCode.put("LC", "+1758");// St.Lucia
        hNameAndCode.put("VC", "+1784");// St.Vincent
        hNameAndCode.put("SM", "+378");// San Marino
        hNameAndCode.put("ST", "+239");// Sao Tome and Principe
        hNameAndCode.put("SA", "+966");// Saudi Arabia
        hNameAndCode.put("SN", "+221");// Senegal
        hNameAndCode.put("SC", "+248");// Seychelles
        hNameAndCode.put("SL", "+232");// Sierra Leone
        hNameAndCode.put("SG", "+65");// Singapore
        hNameAndCode.put("SK", "+421");// Slovakia
        hNameAndCode.put("SI", "+386");// Slovenia
        hNameAndCode.put("SB", "+677");// Solomon Islands
        hNameAndCode.put("SO", "+252");// Somali
        hNameAndCode.put("ZA", "+27");// South Africa
        hNameAndCode.put("ES", "+34");// Spain
        hNameAndCode.put("LK", "+94");// Sri Lanka
        hNameAndCode.put("LC", "+1758");// St.Lucia
        hNameAndCode.put("SD", "+249");// Sudan
        hNameAndCode.put("SR", "+597");// Suriname
        hNameAndCode.put("SZ", "+268");// Swaziland
        hNameAndCode.put("SE", "+46");// Sweden
        hNameAndCode.put("CH", "+41");// Switzerland
        hNameAndCode.put("SY", "+963");// Syria
        hNameAndCode.put("TW", "+886");// Taiwan
        hNameAndCode.put("TJ", "+992");// Tajikistan
        hNameAndCode.put("TZ", "+255");// Tanzania
        hNameAndCode.put("TH", "+66");
        hNameAndCode.put("TG", "+228");// Togo
        hNameAndCode.put("TO", "+676");// Tonga
        hNameAndCode.put("TN", "+216");// Tunisia
        hNameAndCode.put("TR", "+90");// Turkey
        hNameAndCode.put("TM", "+993");
        hNameAndCode.put("UG", "+256");// Uganda
        hNameAndCode.put("UA", "+380");// Ukraine
        hNameAndCode.put("AE", "+971");// United Arab Emirates
        hNameAndCode.put("GB", "+44");// United Kingdom
        hNameAndCode.put("US", "+1");// United State
        hNameAndCode.put("UY", "+598");// Uruguay
        hNameAndCode.put("VE", "+58");// Venezuela
        hNameAndCode.put("VN", "+84");// Vietnam
        hNameAndCode.put("YE", "+967");// Yemen
        hNameAndCode.put("YU", "+381");
        hNameAndCode.put("ZW", "+263");// Zimbabwe
        hNameAndCode.put("ZR", "+243");
        hNameAndCode.put("ZM", "+260");// Zambia
    }
    
    /**
     * Returns the dialing code for the SIM's country, or an empty string if
     * it is unknown.
     * 
     * @param context
     */
    public static String getCountryCodeByISOName(Context context)
    {
        // Because of the caching, the context is only used on the first call.
        if (CountryCodeUtil.telephonyManager == null)
        {
            CountryCodeUtil.telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        String simCountryIso = CountryCodeUtil.telephonyManager
                .getSimCountryIso();
        // Upper-cased to match the table keys, whatever case the SIM value uses; a name that is
        // not in the table gives null here.
        String code = hNameAndCode.get(simCountryIso.toUpperCase());
        LogApi.d("CountryCodeUtil", "simCountryIso = " + simCountryIso
                + " code = " + code);
        if (!TextUtils.isEmpty(code))
        {
            return code;
        }
        
        return "";
    }
    
    /**
     * Read by addCountryCodeToNumber, which only rewrites numbers when this parameter is "0".
     */
    protected static String getIntUriFormat()
    {
        return SciCfg
                .getDmParam("./3GPP_IMS/RCS/IntUrlFmt");
    }
    
    /**
     * addNumberPrefixOp compares this value with "1", so any other value, null included, turns the
     * prefix logic off.
     */
    public static String getSupportVoLTE()
    {
        return SciCfg
                .getDmParam("./HuaweiExt/Common/SupportVoLTE");
    }
    
    /**
     * Always returns 1, and the flag takes effect on the next call to addmNumberPrefixToNumber.
     */
    public static int setAddNumberPrefixSwitch(boolean bSwitch)
    {
        LogApi.d("setAddNumberPrefixSwitch", "bSwitch = " + bSwitch);
        mobilePhonePrefixAdjustSwitch = bSwitch;
        
        return 1;
    }
    
    /**
     * True only when SupportVoLTE is "1" and the switch is on; the parameter is read again on
     * every call.
     */
    public static boolean addNumberPrefixOp()
    {
        if (!"1".equals(getSupportVoLTE()))
        {
            return false;
        }
        
        if (mobilePhonePrefixAdjustSwitch )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Rewrites a number into "+<code><number>" form using the stored parameters. It returns the
     * input unchanged, null included, when no country code is stored, when the number is null or
     * empty, or when addNumberPrefixOp is false. At most one leading prefix is removed. The mobile
     * prefix is then inserted only for numbers of the set length that start with a stored segment.
     */
    public static String addmNumberPrefixToNumber(String strNumber)
    {    	
    	String ctryCode = ctyCode;
    	String phoneNumber = strNumber;
    	
		if (ctryCode != null && phoneNumber != null && (!phoneNumber.equals("")) && addNumberPrefixOp())
    	{		
			// The country code without its plus, used both for matching digits and for building
			// the result.
			String ctyCodeNoPlus = ctryCode;				
			if (ctryCode.startsWith("+")){
				ctyCodeNoPlus = ctryCode.substring(1);
			}
    		
            // strip any existing country code or access prefix
            if (phoneNumber.startsWith(ctryCode))
			{
				// Only the first matching branch runs, so the order decides which prefix is
				// removed. The longer forms, "00"+code and "0"+code, are tested before the bare
				// "00" and "0" they begin with. With code "+86", "+86138..." loses "+86",
				// "0086138..." loses "0086" and "0138..." loses "0".
				phoneNumber = phoneNumber.substring(ctryCode.length());
			}
	        else if (phoneNumber.startsWith(ctyCodeNoPlus))
	        {
				phoneNumber = phoneNumber.substring(ctyCodeNoPlus.length());
	        }  
            else if (phoneNumber.startsWith(iDDtelAcCode + ctyCodeNoPlus))
            {
                phoneNumber = phoneNumber.substring((iDDtelAcCode + ctyCodeNoPlus).length());
            }
            else if (phoneNumber.startsWith(iDDtelAcCode))
            {
                phoneNumber = phoneNumber.substring(iDDtelAcCode.length());
            }
            else if (phoneNumber.startsWith(dDDtelAcCode + ctyCodeNoPlus))
            {
                phoneNumber = phoneNumber.substring((dDDtelAcCode + ctyCodeNoPlus).length());
            }
            else if (phoneNumber.startsWith(dDDtelAcCode))
            {
                phoneNumber = phoneNumber.substring(dDDtelAcCode.length());
            }
            else if (phoneNumber.startsWith("+"))
            {
				// A plus followed by some other code loses only the plus, so those digits end up
				// behind this country code; for example, "+44123" becomes "+8644123".
				phoneNumber = phoneNumber.substring(1);
            }
	        
	        String realPhoneNumber = phoneNumber;
		    // mNumPrefix is non-null here because ctyCode is only ever set together with it.
		    // Stripping it lets a number that already carries the prefix be measured and matched
		    // on its remaining digits.
		    if (realPhoneNumber.startsWith(mNumPrefix))
		    {
		    	realPhoneNumber = realPhoneNumber.substring(mNumPrefix.length());
		    }
		    
	        // Worked example with code "+86", prefix "9", length 11 and segment "13":
	        // "008613812345678" strips to "13812345678". That has 11 digits and starts with "13",
	        // so the result is "+86913812345678".
	        if (realPhoneNumber.length() == mMumLen)
	        {
	        	for (int i = 0; i < mMumSegTableCnt; i ++)
				{
				    if (realPhoneNumber.startsWith(aNumSegTable[i]))
					{						
				        // Built from realPhoneNumber, so the prefix appears exactly once whether
				        // or not the input already had it.
				        phoneNumber = "+" + ctyCodeNoPlus + mNumPrefix + realPhoneNumber;
				        return  phoneNumber;
					}
				}		    		    
	        }    

            // Fallback for numbers that fail the length or segment test, and they keep any prefix
            // they already had. For example, "+8612345" strips to "12345" and comes back as
            // "+8612345", while an input that is only "0086" becomes "+86".
            phoneNumber = "+" + ctyCodeNoPlus + phoneNumber;									
	  	}
		return phoneNumber;    	
    }
    
    /**
     * Returns "" for null. Otherwise it changes the number only when IntUrlFmt is "0", a login
     * user exists, the number has no leading plus, and the user's country code is neither empty
     * nor the text "null". The user's country code is prepended as stored, so any plus must
     * already be part of it.
     */
    public static String addCountryCodeToNumber(String strNumber)
    {
        if (strNumber == null)
        {
            return "";
        }
       
        if ("0".equals(CountryCodeUtil.getIntUriFormat()))
        {
            SciLoginUserInfo myUserInfo = SciCfg
                    .getCurUserInfo();
            
            if (null != myUserInfo)
            {
                if (!strNumber.startsWith("+")
                        && !TextUtils.equals(myUserInfo.countryCode, "null")
                        && !TextUtils.isEmpty(myUserInfo.countryCode))
                {
                    // "00" is turned into "+" without adding the user's code, keeping the digits
                    // that follow it. With a user code of "+86", "0044123" gives "+44123", "0123"
                    // gives "+86123" and "123" gives "+86123".
                    if (strNumber.startsWith("00"))
                    {
                        strNumber = "+" + strNumber.substring(2);
                    }
                    else if (strNumber.startsWith("0"))
                    {
                        strNumber = myUserInfo.countryCode
                                + strNumber.substring(1, strNumber.length());
                    }
                    else
                    {
                        strNumber = myUserInfo.countryCode + strNumber;
                    }
                }
            }
        }
        
        return strNumber;
    }
    
    /**
     * Returns 1 and changes nothing when the country code or prefix is null or empty, the length
     * is 0, or the table is null. Otherwise it stores all the values and returns 0. No other check
     * is made on the length.
     */
    public static int setAddNumberPrefixParam(String strCountryCode, String strMNumberPrefix, int iMNumberLen, String[] NumSegTable)
    {
        LogApi.d("setAddNumberPrefixParam", ":CountryCode = " + strCountryCode
                + ", mMumberPrefix = " + strMNumberPrefix + ", mMumberLen = "
                + iMNumberLen);
        
    	if ((strCountryCode == null) || (strCountryCode.equals("")) || 
    			(strMNumberPrefix == null) || (strMNumberPrefix.equals("")) ||
    			(iMNumberLen == 0) ||
    			(NumSegTable == null))
        {        	
        	return 1;           
        }        
        
		// At most MAX_MOBILE_NUMBER_SEGMENT_TABLE input entries are examined, and entries past the
		// eighth are never read.
		int segTableCnt = MAX_MOBILE_NUMBER_SEGMENT_TABLE;
		int cnt = 0;
		if (NumSegTable.length < MAX_MOBILE_NUMBER_SEGMENT_TABLE)
		{
			segTableCnt = NumSegTable.length;
		}
		
		// Null and empty entries are skipped and the rest are packed to the front. For example,
		// {"13", "", null, "15"} is stored as ["13", "15", null, null] with a count of 2.
		aNumSegTable = new String[segTableCnt];
		for (int i = 0; i < segTableCnt; i ++)
		{
			if ((NumSegTable[i] != null) && (!NumSegTable[i].equals("")))
			{				
				aNumSegTable[cnt] = NumSegTable[i];

		        LogApi.d("setAddNumberPrefixParam", "aNumSegTable "+ cnt + " = " +aNumSegTable[cnt]);

				cnt ++;
			}
		}
		
		// Assigned only after validation has passed, so rejected input leaves the previous country
		// code, prefix and length in place.
		ctyCode = strCountryCode;
		mNumPrefix = strMNumberPrefix;
		mMumLen = iMNumberLen;
		// Bounds the loop in addmNumberPrefixToNumber, which keeps it away from the null tail of
		// aNumSegTable.
		mMumSegTableCnt = cnt;
		
		return 0;
    }
    
}
