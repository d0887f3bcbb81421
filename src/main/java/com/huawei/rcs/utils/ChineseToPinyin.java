package com.huawei.rcs.utils;

import android.annotation.SuppressLint;

import com.huawei.rcs.log.LogApi;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Class: ChineseToPinyin This class is used to convert to pinyin from chinese
 * 
 */
@SuppressLint("DefaultLocale")
public class ChineseToPinyin
{
	private static final String TAG = "ChineseToPinyin";
	private static ChineseToPinyin instance;
	private Properties unicodeToPinyin = null;
	/**
	 * This method is a constructor
	 */
	private ChineseToPinyin()
	{
		InputStream fis = null;
		this.unicodeToPinyin = null;
		try
		{
			fis = getResourceInputStream("pinyin.txt");
			
			// The Properties object is created only after the stream has opened.
			this.unicodeToPinyin = new Properties();
			unicodeToPinyin.load(fis);	
		} catch (FileNotFoundException e)
		{
			LogApi.e(TAG,e.getMessage());
		} catch (IOException e)
		{
			LogApi.e(TAG,e.getMessage());
		}finally
		{
			if(null != fis)
			{
				try
				{
					fis.close();
				} catch (IOException e)
				{
					LogApi.e(TAG,e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Opens a resource relative to this class.
	 * 
	 * @param fileName
	 * @return buffered stream of the resource
	 */
	private BufferedInputStream getResourceInputStream(String fileName) throws FileNotFoundException
	{
		// A relative name resolves against this class's package, so pinyin.txt must sit beside
		// this class.
		InputStream is = getClass().getResourceAsStream(fileName);
		return new BufferedInputStream(is);
	}
	
	/**
	 * Returns the pinyin readings of a character, or null if none.
	 * 
	 * @param unicode
	 */
	protected String[] getPinyinStringArray(char unicode)
	{
		String ret = getPinyinRecordFromChar(unicode);
		
		if (ret != null)
		{
			// Takes the text between the first "(" and the last ")" and splits it on commas:
			// "(zhong1,zhong4)" gives {"zhong1", "zhong4"}. isValid has already ensured both
			// parentheses are present.
			String key = ret.substring(ret.indexOf("(") + 1, ret.lastIndexOf(")"));
			return key.split(",");
		}
		return null;
	}
	
	/**
	 * Checks that a record is present and enclosed in parentheses.
	 * 
	 * @param hanyuPinyinRecord
	 */
	private boolean isValid(String hanyuPinyinRecord)
	{
		// A "(none0)" record counts as no reading, so callers get null rather than {"none0"}.
		if ((hanyuPinyinRecord != null) && !hanyuPinyinRecord.equals("(none0)") && hanyuPinyinRecord.startsWith("(") && hanyuPinyinRecord.endsWith(")"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the pinyin record by the character's hex code.
	 * 
	 * @param unicode
	 */
	private String getPinyinRecordFromChar(char unicode)
	{
		// Keys are uppercase hex without leading zeros, e.g. U+4E2D gives "4E2D". Keys in
		// pinyin.txt must use this same form to be found.
		String key = Integer.toHexString(unicode).toUpperCase();
		
		String pinyinRecord = unicodeToPinyin.getProperty(key);
		
		if (isValid(pinyinRecord))
		{
			return pinyinRecord;
		} 		
		else
		{
			return null;
		}
	}
	
	protected static ChineseToPinyin getInstance()
	{
		if(null == instance){		    	
		    instance = new ChineseToPinyin();		    
		}		
		return instance;
	}
}
