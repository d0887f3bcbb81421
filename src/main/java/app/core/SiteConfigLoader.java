/*
 * Loads site, domain and country configuration from an XML file kept in two copies, one in the
 * app's private files directory and one in the packaged assets. loadSiteConfig reads both copies
 * as strings and uses versionCode to get the version-code of each Infos element. It parses
 * whichever copy has the higher version and keeps the private copy on a tie. Parsing walks the
 * start tags and appends to lists the caller passes in. The static currentSite is reassigned for
 * each site tag. writeFile stores data in the same private directory that readFileConfig reads
 * from.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwidauth.datatype.ReadAllowListInfo;
import com.huawei.hwidauth.datatype.SiteDefaultInfo;
import com.huawei.hwidauth.datatype.SiteListInfo;
import com.huawei.hwidauth.utils.globalcfg.CountryInfoForCFG;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 站点管理
 */
public final class SiteConfigLoader {

    /**
     * 当前站点
     */
    private static SiteListInfo currentSite;

    /**
     * 获取CFG在assets的配置
     *
     * @param ctx Context
     * @return String assets配置内容的字符串
     */
    private static String readAssetConfig(Context ctx) {
        // Both readers are declared outside the try so the finally block can close whichever ones
        // were opened.
        InputStreamReader in = null;
        BufferedReader br = null;
        try{
            in = new InputStreamReader(ctx.getResources().getAssets().open(
                    "global_cfg_for_android_mobile.xml"), "UTF-8");
            br = new BufferedReader(in);
            String line = null;
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators, so lines are concatenated with nothing between
            // them.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (IOException e) {
            return "";
        }finally {
            closeQuietly(in, br, null);
        }
    }

    /**
     * 静默关闭流
     * @param in
     * @param br
     * @param fis
     */
    private static void closeQuietly(InputStreamReader in, BufferedReader br, InputStream fis) {
        // Each stream is closed on its own and its errors are ignored, so a failing close does not
        // stop the others; null arguments are skipped.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 读取CFG配置文件
     *
     * @param ctx Context
     * @return String FILE 配置文件
     */
    private static String readFileConfig(Context ctx) {
        InputStream fis = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        try{
            // Context.openFileOutput writes into this same directory, so a file stored by
            // writeFile under this name is what gets read here.
            String path = ctx.getFilesDir().getAbsolutePath() + "/";
            fis = new FileInputStream(path + "global_cfg_for_android_mobile.xml");
            in = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(in);
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (IOException e) {
            return "";
        }finally {
            closeQuietly(in, br, fis);
        }
    }

    /**
     * 加载站点配置信息
     *
     * @param context                Context
     * @param settedDefaultDomain    默认站点信息
     * @param settedDomainNamlist    域名列表
     * @param settedSitelist         站点列表
     * @param settedCountrylist      country 列表
     * @param settedCountryPlusList  country-plus 列表
     */
    public static void loadSiteConfig(Context context, SiteDefaultInfo settedDefaultDomain,
                                      ArrayList<String> settedDomainNamlist, ArrayList<SiteListInfo> settedSitelist,
                                      ArrayList<CountryInfoForCFG> settedCountrylist,
                                      ArrayList<CountryInfoForCFG> settedCountryPlusList)
            throws XmlPullParserException, IOException {

        // A null context returns before anything is read, leaving the caller's lists unchanged.
        if (context == null) {
            return ;
        }

        //readFileConfig读取应用私有目录中的配置文件
        String fileConfig = readFileConfig(context);

        //readAssetConfig是读取安装包下的配置文件assets/global_cfg_for_android_mobile.xml
        String assetConfig = readAssetConfig(context);

        //解析配置文件
        XmlPullParser xmlPullParser;
        // Version comparison picks the copy to parse: private 3 and asset 5 select the asset copy,
        // while 5 and 5, or 0 and 0 when both reads failed, select the private copy.
        if (versionCode(context, fileConfig) < versionCode(context, assetConfig)) {
            //versionCode0 < versionCode1 安全文件存储区容器的配置文件版本低于assets目录里的配置文件版本
            //选择assets目录里的配置文件
            byte[] assetXmlByte = assetConfig.getBytes("UTF-8");

            xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(assetXmlByte), "UTF-8");
        } else {
            //versionCode0 >= versionCode1  安全文件存储区容器的配置文件版本不低于assets目录里的配置文件版本
            //选择安全文件存储区容器的配置文件
            byte[] fileXmlByte = fileConfig.getBytes("UTF-8");
            xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(fileXmlByte), "UTF-8");
        }

        int eventType = xmlPullParser.getEventType();

        //解析xml事件
        while(XmlPullParser.END_DOCUMENT != eventType) {
            // getName is null for events other than tags, which the literal-first equals calls
            // tolerate.
            String xmlTag = xmlPullParser.getName();
            // Only START_TAG events are handled; every other event type just advances the parser.
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    //根结点site-list 默认站点信息
                    if ("site-list".equals(xmlTag)) {
                        // The parser at the root element and the caller's default-domain object go
                        // to SiteDefaultInfo.ˏ.
                        SiteDefaultInfo.ˏ(xmlPullParser, settedDefaultDomain);
                    } else if ("domain".equals(xmlTag)) {
                        //根结点site-list的子节点 域名信息
                        ReadAllowListInfo.ˎ(xmlPullParser, settedDomainNamlist, xmlTag);
                    } else if ("site".equals(xmlTag)) {
                        //根结点site-list的子节点 站点信息
                        currentSite = new SiteListInfo();
                        // A fresh SiteListInfo is created for each site tag and stored in the
                        // static currentSite, passed with the parser to SiteListInfo.ˎ, then
                        // appended to the caller's list, so each site gets its own object.
                        SiteListInfo.ˎ(xmlPullParser, currentSite, xmlTag);
                        settedSitelist.add(currentSite);
                    } else if ("country".equals(xmlTag)
                            || "country-plus".equals(xmlTag)){
                        //根结点site-list的子节点 国家信息
                        CountryInfoForCFG countryInfoForCFG = new CountryInfoForCFG();
                        // Country and country-plus tags share attribute handling and differ only
                        // in the list they are added to.
                        String attrValue;
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String attrName = xmlPullParser.getAttributeName(i);
                            // A null attribute value is stored as an empty string.
                            if (xmlPullParser.getAttributeValue(i) == null) {
                                attrValue = "";
                            } else {
                                attrValue = xmlPullParser.getAttributeValue(i);
                            }
                            // Attributes are matched by name and unrecognised ones are ignored;
                            // site-id goes through CountryInfoForCFG.ˊ while the rest are stored
                            // as text.
                            if ("site-id".equals(attrName)) {
                                countryInfoForCFG.ˊ = CountryInfoForCFG.ˊ(attrValue);
                            } else if ("name-zh".equals(attrName)) {
                                countryInfoForCFG.ॱ = attrValue;
                            } else if ("name-en".equals(attrName)) {
                                countryInfoForCFG.ˋ = attrValue;
                            } else if ("iso-2code".equals(attrName)) {
                                countryInfoForCFG.ˎ = attrValue;
                            } else if ("tel-code".equals(attrName)) {
                                countryInfoForCFG.ˏ = attrValue;
                            } else if ("mcc".equals(attrName)) {
                                countryInfoForCFG.ॱॱ = attrValue;
                            } else if ("sms".equals(attrName)) {
                                countryInfoForCFG.ᐝ = attrValue;
                            } else if ("register".equals(attrName)) {
                                countryInfoForCFG.ʻ = attrValue;
                            }
                        }
                        // Any tag other than country that reaches this point is country-plus, per
                        // the enclosing condition.
                        if ("country".equals(xmlTag)) {
                            settedCountrylist.add(countryInfoForCFG);
                        } else {
                            settedCountryPlusList.add(countryInfoForCFG);
                        }
                    }
                    break;
            }
            // Parser errors from next propagate to the caller as XmlPullParserException or
            // IOException, and the lists keep whatever was added before the failure.
            eventType = xmlPullParser.next();
        }
    }

    /**
     * 读取versionCode
     *
     * @param context Context
     * @param xml     String
     * @return int versionCode
     */
    private static int versionCode(Context context, String xml) {
        // A null context or empty text, such as a failed read, counts as version 0.
        if (context == null || TextUtils.isEmpty(xml)) {
            return 0;
        }
        try {
            byte[] strBytes = xml.getBytes("UTF-8");
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(new ByteArrayInputStream(strBytes), "UTF-8");
            int xmlEventType = pullParser.getEventType();
            while (XmlPullParser.END_DOCUMENT != xmlEventType) {
                String name = pullParser.getName();
                // Only the first Infos start tag carrying version-code decides the result; an
                // Infos tag without it lets the scan continue.
                if (XmlPullParser.START_TAG == xmlEventType && "Infos".equals(name)) {
                    for (int pos = 0; pos < pullParser.getAttributeCount(); pos++) {
                        String attributeName = pullParser.getAttributeName(pos);
                        if ("version-code".equals(attributeName)) {
                            // The attribute value is converted by IntParser.parse and returned at
                            // once, ending the scan.
                            return IntParser.parse(pullParser.getAttributeValue(pos));
                        }
                    }
                }
                xmlEventType = pullParser.next();
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } catch (XmlPullParserException e) {
        } catch (Exception e) {
        }
        // Any exception, or no version-code found, yields 0, so an unreadable copy never outranks
        // a readable one with a positive version.
        return 0;
    }

    /**
     * 写文件
     *
     * @param context  Context
     * @param filename String
     * @param data     String
     * @return boolean
     */
    public static boolean writeFile(Context context, String filename, String data) {
        OutputStream os = null;
        try {
            // Any earlier content under this name is removed first, so only data ends up in the
            // file.
            context.deleteFile(filename);
            os = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // Data is encoded as UTF-8, the same encoding the read methods use.
            os.write(data.getBytes("UTF-8"));
            os.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // The close in finally covers a write that threw before the explicit close; close
            // errors here are ignored.
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        // True is reached only when the open and the write completed without an IOException.
        return true;
    }
}
