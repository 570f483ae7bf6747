/*
 * Holds a fixed, in-memory table of countries and regions for a country-code picker, giving each
 * its ISO code, English and Chinese names, dialing code and pinyin, and grouping the rows under
 * letter headers. The static initializer fills one list in display order. It places a separator
 * row before each group, records that separator's position in indexByLetter, and finally derives
 * the default dialing code and name from the device locale. Six entries are added twice, as the
 * same objects: once to a top section and again under their pinyin letter. All lookups walk that
 * one shared list. searchCountries filters country rows by a lower-cased substring of a prebuilt
 * key, while findByIsoCode and findByPhoneCode return the first row that matches in list order.
 */
package com.veltevan.qutouba.base.country;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 国别码数据
 */
public class CountryCodes {

    // china
    public static final String CHINA_PHONE_CODE = "86";
    /**
     * Chinese name used for the China row, and kept as DEFAULT_NAME when the device region matches
     * no row.
     */
    public static final String CHINA_NAME = "中国";

    /**
     * This list is mutable and getCountries returns it as is. Row order is display order, so a
     * header's index in indexByLetter stays valid only while nothing is inserted or removed before
     * it.
     */
    private static List<Country> countries = new ArrayList<>();

    // 以分组字母为key，value为分组标题在列表中的位置
    public static Map<String, Integer> indexByLetter = new HashMap<>();

    /**
     * Blank final assigned once, at the end of the static block. It holds the dialing code of the
     * first row whose ISO code equals the device region, otherwise CHINA_PHONE_CODE.
     */
    public static final String DEFAULT_PHONE_CODE;
    /**
     * Set together with DEFAULT_PHONE_CODE from the same matching row. It uses chineseName rather
     * than getDisplayName, so a Macau locale yields the full Chinese name, not the short alias.
     */
    public static final String DEFAULT_NAME;

    /**
     * Returns the live backing list, not a copy. Any change a caller makes shifts the positions
     * stored in indexByLetter and affects every later search.
     */
    public static List<Country> getCountries() {
        return countries;
    }

    /**
     * 找出与key匹配的国家，支持拼音、简写、名称(英文、中文)匹配
     *
     * @param key 相关key
     * @return 国家列表
     */
    public static List<Country> searchCountries(String key) {
        // Both null and "" pass TextUtils.isEmpty, and then the live list comes back with its
        // header rows. A non-empty key instead produces a new list that holds only country rows.
        if (TextUtils.isEmpty(key)) {
            return getCountries();
        }

        List<Country> result = new ArrayList<>();
        for (Country country : getCountries()) {
            // The type test comes first and short-circuits. This matters because header rows never
            // get a searchKey, so without the test matchesKeyword would hit a null searchKey at
            // the very first header.
            if (country.type.equals(Country.COUNTRY_TYPE) && matchesKeyword(country, key)) {
                // ArrayList.contains falls back to Object.equals, which Country does not override,
                // so object identity is compared. The six top-section countries reappear later as
                // the same objects, and their second sighting is dropped. For key "us", the United
                // States row is added from the top section and skipped when it is reached again
                // under M.
                if (!result.contains(country))
                    result.add(country);
            }
        }
        // The result keeps list order, so matching top-section entries come before the
        // alphabetical ones.
        return result;
    }

    /**
     * 按国别码搜索
     *
     * @param isoCode 国别码
     */
    public static Country findByIsoCode(String isoCode) {
        // Null returns null before the upper-casing call. An empty string reaches the loop and
        // also ends in null, since no row has an empty isoCode.
        if (isoCode == null) {
            return null;
        }
        // Stored ISO codes are upper case, so the input is upper-cased before comparing. The case
        // mapping uses the root locale, so it does not change with the device's language.
        isoCode = isoCode.toUpperCase(Locale.ROOT);
        for (Country country : getCountries()) {
            // Header rows store their letter as isoCode, so the type test keeps a query like "a"
            // (upper-cased to "A") from returning the A header. Because the top section comes
            // first, "cn" finds the China object there, which is the same instance that also sits
            // under Z.
            if (country.type.equals(Country.COUNTRY_TYPE) && isoCode.equals(country.isoCode)) {
                return country;
            }
        }
        // No match, including an unknown code, gives null rather than a default.
        return null;
    }

    /**
     * 根据电话区号查询国家
     */
    public static Country findByPhoneCode(String phoneCode) {
        // Null or empty input returns null without scanning.
        if (TextUtils.isEmpty(phoneCode)) {
            return null;
        }
        for (Country country : getCountries()) {
            // This is exact string equality, so "1" does not match longer codes such as "1264" or
            // "1876". Where a code is shared, the first row in list order wins. "1" returns Canada
            // at index 3, ahead of the United States at 4; "7" returns Russia from the E group
            // before Kazakhstan in H; "44" returns the United Kingdom before Jersey. Unlike
            // findByIsoCode there is no type test, so header rows take part too, with phoneCode
            // "*" or their letter.
            if (TextUtils.equals(country.phoneCode, phoneCode)) {
                return country;
            }
        }
        // A code that no row carries gives null.
        return null;
    }

    static {
        // split
        countries.add(new Country("*", "*", "☆", "*", "*", "*", Country.SPLIT_TYPE));
        // The list and map already exist here because static field initializers above run before
        // this block, in textual order. Each header records its index right after it is appended,
        // so countries.size() - 1 is the header's own position. This first header sits at index 0
        // and shows "☆" as its Chinese name.
        indexByLetter.put("*", countries.size() - 1);
        // top
        Country china = new Country("CN", "China", CHINA_NAME, CHINA_PHONE_CODE, "zhongguo", "zg");
        // The China, Malaysia, Canada, United States, Italy and Singapore objects are kept in
        // locals because each is appended a second time in its pinyin group below. Both positions
        // refer to one instance, so changing a field on one shows in both.
        countries.add(china);
        Country my = new Country("MY", "Malaysia", "马来西亚", "60", "malaixiya", "mlxy");
        countries.add(my);
        Country canada = new Country("CA", "Canada", "加拿大", "1", "jianada", "jnd");
        countries.add(canada);
        Country us = new Country("US", "United States", "美国", "1", "meiguo", "mg");
        countries.add(us);
        Country italy = new Country("IT", "Italy", "意大利", "39", "yidali", "ydl");
        countries.add(italy);
        Country sg = new Country("SG", "Singapore", "新加坡", "65", "xinjiapo", "xjp");
        countries.add(sg);
        // split
        countries.add(new Country("A", "A", "A", "A", "A", "A", Country.SPLIT_TYPE));
        // With one header and six top rows before it, the A header lands at index 7. Groups follow
        // the pinyin initial of the Chinese name, not the English name. Letters with no countries
        // here (I, O, Q, U and V) get no header and no map entry, so indexByLetter.get returns
        // null for them.
        indexByLetter.put("A", countries.size() - 1);
        // One reusable local holds each new row. Every object is appended right after it is
        // created, so reassigning the local does not affect rows already in the list.
        Country cn;
        cn = new Country("AL", "Albania", "阿尔巴尼亚", "355", "aerbaniya", "aebny");
        countries.add(cn);
        cn = new Country("DZ", "Algeria", "阿尔及利亚", "213", "aerjiliya", "aejly");
        countries.add(cn);
        cn = new Country("AF", "Afghanistan", "阿富汗", "93", "afuhan", "afh");
        countries.add(cn);
        cn = new Country("AR", "Argentina", "阿根廷", "54", "agenting", "agt");
        countries.add(cn);
        cn = new Country("AE", "United Arab Emirates", "阿拉伯联合酋长国", "971", "alabolianheqiuzhangguo", "alblhqzg");
        countries.add(cn);
        cn = new Country("AW", "Aruba", "阿鲁巴", "297", "aluba", "alb");
        countries.add(cn);
        cn = new Country("OM", "Oman", "阿曼", "968", "aman", "am");
        countries.add(cn);
        cn = new Country("AZ", "Azerbaijan", "阿塞拜疆", "994", "asaibaijiang", "asbj");
        countries.add(cn);
        cn = new Country("EG", "Egypt", "埃及", "20", "aiji", "aj");
        countries.add(cn);
        cn = new Country("ET", "Ethiopia", "埃塞俄比亚", "251", "aisaiebiya", "aseby");
        countries.add(cn);
        cn = new Country("IE", "Ireland", "爱尔兰", "353", "aierlan", "ael");
        countries.add(cn);
        cn = new Country("EE", "Estonia", "爱沙尼亚", "372", "aishaniya", "asny");
        countries.add(cn);
        cn = new Country("AD", "Andorra", "安道尔", "376", "andaoer", "ade");
        countries.add(cn);
        cn = new Country("AO", "Angola", "安哥拉", "244", "angela", "agl");
        countries.add(cn);
        // Anguilla shares the abbreviation "agl" with Angola just above. Since search matches any
        // substring of the combined key, typing "agl" returns both.
        cn = new Country("AI", "Anguilla", "安圭拉", "1264", "anguila", "agl");
        countries.add(cn);
        cn = new Country("AG", "Antigua and Barbuda", "安提瓜和巴布达", "1268", "antiguahebabuda", "atghbbd");
        countries.add(cn);
        cn = new Country("AT", "Austria", "奥地利", "43", "aodili", "adl");
        countries.add(cn);
        cn = new Country("AU", "Australia", "澳大利亚", "61", "aodaliya", "adly");
        countries.add(cn);
        // split
        countries.add(new Country("B", "B", "B", "B", "B", "B", Country.SPLIT_TYPE));
        indexByLetter.put("B", countries.size() - 1);
        cn = new Country("BB", "Barbados", "巴巴多斯", "1246", "babaduosi", "bbds");
        countries.add(cn);
        cn = new Country("PG", "Papua New Guinea", "巴布亚新几内亚", "675", "babuyaxinjineiya", "bbyxjny");
        countries.add(cn);
        cn = new Country("BS", "Bahamas", "巴哈马", "1242", "bahama", "bhm");
        countries.add(cn);
        cn = new Country("PK", "Pakistan", "巴基斯坦", "92", "bajisitan", "bjst");
        countries.add(cn);
        cn = new Country("PY", "Paraguay", "巴拉圭", "595", "balagui", "blg");
        countries.add(cn);
        cn = new Country("PS", "Palestinian Territory", "巴勒斯坦领土", "970", "balesitanlingtu", "blstlt");
        countries.add(cn);
        cn = new Country("BH", "Bahrain", "巴林", "973", "balin", "bl");
        countries.add(cn);
        cn = new Country("PA", "Panama", "巴拿马", "507", "banama", "bnm");
        countries.add(cn);
        cn = new Country("BR", "Brazil", "巴西", "55", "baxi", "bx");
        countries.add(cn);
        cn = new Country("BY", "Belarus", "白俄罗斯", "375", "baieluosi", "bels");
        countries.add(cn);
        cn = new Country("BM", "Bermuda", "百慕大", "1441", "baimuda", "bmd");
        countries.add(cn);
        cn = new Country("BG", "Bulgaria", "保加利亚", "359", "baojialiya", "bjly");
        countries.add(cn);
        cn = new Country("BJ", "Benin", "贝宁", "229", "beining", "bn");
        countries.add(cn);
        cn = new Country("BE", "Belgium", "比利时", "32", "bilishi", "bls");
        countries.add(cn);
        cn = new Country("IS", "Iceland", "冰岛", "354", "bingdao", "bd");
        countries.add(cn);
        cn = new Country("PR", "Puerto Rico", "波多黎各", "1787", "boduolige", "bdlg");
        countries.add(cn);
        cn = new Country("PL", "Poland", "波兰", "48", "bolan", "bl");
        countries.add(cn);
        cn = new Country("BA", "Bosnia and Herzegovina", "波斯尼亚和黑塞哥维那", "387", "bosiniyaheheisaigeweinei", "bsnyhhsgwn");
        countries.add(cn);
        cn = new Country("BO", "Bolivia", "玻利维亚", "591", "boliweiya", "blwy");
        countries.add(cn);
        cn = new Country("BZ", "Belize", "伯利兹", "501", "bolizi", "blz");
        countries.add(cn);
        cn = new Country("BW", "Botswana", "博茨瓦纳", "267", "bociwana", "bcwn");
        countries.add(cn);
        cn = new Country("BT", "Bhutan", "不丹", "975", "budan", "bd");
        countries.add(cn);
        cn = new Country("BF", "Burkina Faso", "布基纳法索", "226", "bujinafasuo", "bjnfs");
        countries.add(cn);
        cn = new Country("BI", "Burundi", "布隆迪", "257", "bulongdi", "bld");
        countries.add(cn);
        // split
        countries.add(new Country("C", "C", "C", "C", "C", "C", Country.SPLIT_TYPE));
        indexByLetter.put("C", countries.size() - 1);
        // North Korea is filed under C because its pinyin, chaoxian, starts with C.
        cn = new Country("KP", "North Korea", "朝鲜", "850", "chaoxian", "cx");
        countries.add(cn);
        cn = new Country("GQ", "Equatorial Guinea", "赤道几内亚", "240", "chidaojineiya", "cdjny");
        countries.add(cn);
        // split
        countries.add(new Country("D", "D", "D", "D", "D", "D", Country.SPLIT_TYPE));
        indexByLetter.put("D", countries.size() - 1);
        cn = new Country("DK", "Denmark", "丹麦", "45", "danmai", "dm");
        countries.add(cn);
        cn = new Country("DE", "Germany", "德国", "49", "deguo", "dg");
        countries.add(cn);
        cn = new Country("TL", "East Timor", "东帝汶", "670", "dongdiwen", "ddw");
        countries.add(cn);
        cn = new Country("TG", "Togo", "多哥", "228", "duoge", "dg");
        countries.add(cn);
        cn = new Country("DM", "Dominica", "多米尼克", "1767", "duominike", "dmnk");
        countries.add(cn);
        cn = new Country("DO", "Dominican Republic", "多米尼加共和国", "1809", "duominijiagongheguo", "dmnjghg");
        countries.add(cn);
        // split
        countries.add(new Country("E", "E", "E", "E", "E", "E", Country.SPLIT_TYPE));
        indexByLetter.put("E", countries.size() - 1);
        // Russia falls under E by its pinyin, eluosi. Its code "7" is also Kazakhstan's further
        // down, so findByPhoneCode("7") yields Russia.
        cn = new Country("RU", "Russia", "俄罗斯", "7", "eluosi", "els");
        countries.add(cn);
        cn = new Country("EC", "Ecuador", "厄瓜多尔", "593", "eguaduoer", "egde");
        countries.add(cn);
        cn = new Country("ER", "Eritrea", "厄立特里亚", "291", "eliteliya", "eltly");
        countries.add(cn);
        // split
        countries.add(new Country("F", "F", "F", "F", "F", "F", Country.SPLIT_TYPE));
        indexByLetter.put("F", countries.size() - 1);
        cn = new Country("FR", "France", "法国", "33", "faguo", "fg");
        countries.add(cn);
        cn = new Country("FO", "Faroe Islands", "法罗群岛", "298", "faluoqundao", "flqd");
        countries.add(cn);
        cn = new Country("PF", "French Polynesia", "法属波利尼西亚", "689", "fashubolinixiya", "fsblnxy");
        countries.add(cn);
        cn = new Country("GF", "French Guiana", "法属圭亚那", "594", "fashuguiyanei", "fsgyn");
        countries.add(cn);
        cn = new Country("PH", "Philippines", "菲律宾", "63", "feilvbin", "flb");
        countries.add(cn);
        cn = new Country("FJ", "Fiji", "斐济", "679", "feiji", "fj");
        countries.add(cn);
        cn = new Country("FI", "Finland", "芬兰", "358", "fenlan", "fl");
        countries.add(cn);
        cn = new Country("CV", "Cape Verde", "佛得角", "238", "fodejiao", "fdj");
        countries.add(cn);
        // split
        countries.add(new Country("G", "G", "G", "G", "G", "G", Country.SPLIT_TYPE));
        indexByLetter.put("G", countries.size() - 1);
        cn = new Country("GM", "Gambia", "冈比亚", "220", "gangbiya", "gby");
        countries.add(cn);
        cn = new Country("CG", "Republic Of The Congo", "刚果共和国", "242", "gangguogongheguo", "ggghg");
        countries.add(cn);
        cn = new Country("CD", "Democratic Republic of the Congo", "刚果民主共和国", "243", "gangguominzhugongheguo",
                "ggmzghg");
        countries.add(cn);
        cn = new Country("CO", "Colombia", "哥伦比亚", "57", "gelunbiya", "glby");
        countries.add(cn);
        cn = new Country("CR", "Costa Rica", "哥斯达黎加", "506", "gesidalijia", "gsdlj");
        countries.add(cn);
        cn = new Country("GD", "Grenada", "格林纳达", "1473", "gelinnada", "glnd");
        countries.add(cn);
        cn = new Country("GL", "Greenland", "格陵兰", "299", "gelinglan", "gll");
        countries.add(cn);
        cn = new Country("GE", "Georgia", "格鲁吉亚", "995", "gelujiya", "gljy");
        countries.add(cn);
        cn = new Country("CU", "Cuba", "古巴", "53", "guba", "gb");
        countries.add(cn);
        cn = new Country("GP", "Guadeloupe", "瓜德罗普岛", "590", "guadeluopudao", "gdlpd");
        countries.add(cn);
        cn = new Country("GU", "Guam", "关岛", "1671", "guandao", "gd");
        countries.add(cn);
        cn = new Country("GY", "Guyana", "圭亚那", "592", "guiyanei", "gyn");
        countries.add(cn);
        // split
        countries.add(new Country("H", "H", "H", "H", "H", "H", Country.SPLIT_TYPE));
        indexByLetter.put("H", countries.size() - 1);
        // Kazakhstan can be reached by search or by findByIsoCode("KZ"), but not by
        // findByPhoneCode, because Russia's identical "7" comes earlier.
        cn = new Country("KZ", "Kazakhstan", "哈萨克斯坦", "7", "hasakesitan", "hskst");
        countries.add(cn);
        cn = new Country("HT", "Haiti", "海地", "509", "haidi", "hd");
        countries.add(cn);
        cn = new Country("KR", "South Korea", "韩国", "82", "hanguo", "hg");
        countries.add(cn);
        cn = new Country("NL", "Netherlands", "荷兰", "31", "helan", "hl");
        countries.add(cn);
        cn = new Country("AN", "Netherlands Antilles", "荷属安的列斯群岛", "599", "heshuandeliesiqundao", "hsadlsqd");
        countries.add(cn);
        cn = new Country("ME", "Montenegro", "黑山", "382", "heishan", "hs");
        countries.add(cn);
        cn = new Country("HN", "Honduras", "洪都拉斯", "504", "hongdoulasi", "hdls");
        countries.add(cn);
        // split
        countries.add(new Country("J", "J", "J", "J", "J", "J", Country.SPLIT_TYPE));
        indexByLetter.put("J", countries.size() - 1);
        cn = new Country("DJ", "Djibouti", "吉布提", "253", "jibuti", "jbt");
        countries.add(cn);
        cn = new Country("KG", "Kyrgyzstan", "吉尔吉斯斯坦", "996", "jierjisisitan", "jejsst");
        countries.add(cn);
        cn = new Country("GN", "Guinea", "几内亚", "224", "jineiya", "jny");
        countries.add(cn);
        cn = new Country("GW", "Guinea-Bissau", "几内亚比绍", "245", "jineiyabishao", "jnybs");
        countries.add(cn);
        // Canada is filed under J by its pinyin, jianada, and is re-added here as the same object
        // from the top section.
        countries.add(canada);
        cn = new Country("GH", "Ghana", "加纳", "233", "jiana", "jn");
        countries.add(cn);
        cn = new Country("GA", "Gabon", "加蓬", "241", "jiapeng", "jp");
        countries.add(cn);
        cn = new Country("KH", "Cambodia", "柬埔寨", "855", "jianpuzhai", "jpz");
        countries.add(cn);
        cn = new Country("CZ", "Czech Republic", "捷克共和国", "420", "jiekegongheguo", "jkghg");
        countries.add(cn);
        cn = new Country("ZW", "Zimbabwe", "津巴布韦", "263", "jinbabuwei", "jbbw");
        countries.add(cn);
        // split
        countries.add(new Country("K", "K", "K", "K", "K", "K", Country.SPLIT_TYPE));
        indexByLetter.put("K", countries.size() - 1);
        cn = new Country("CM", "Cameroon", "喀麦隆", "237", "kamailong", "kml");
        countries.add(cn);
        cn = new Country("QA", "Qatar", "卡塔尔", "974", "kataer", "kte");
        countries.add(cn);
        cn = new Country("KY", "Cayman Islands", "开曼群岛", "1345", "kaimanqundao", "kmqd");
        countries.add(cn);
        cn = new Country("KM", "Comoros", "科摩罗", "269", "kemoluo", "kml");
        countries.add(cn);
        cn = new Country("KW", "Kuwait", "科威特", "965", "keweite", "kwt");
        countries.add(cn);
        cn = new Country("CI", "Ivory Coast", "科特迪瓦", "225", "ketediwa", "ktdw");
        countries.add(cn);
        cn = new Country("HR", "Croatia", "克罗地亚", "385", "keluodiya", "kldy");
        countries.add(cn);
        cn = new Country("KE", "Kenya", "肯尼亚", "254", "kenniya", "kny");
        countries.add(cn);
        cn = new Country("CK", "Cook Islands", "库克群岛", "682", "kukequndao", "kkqd");
        countries.add(cn);
        // split
        countries.add(new Country("L", "L", "L", "L", "L", "L", Country.SPLIT_TYPE));
        indexByLetter.put("L", countries.size() - 1);
        cn = new Country("LV", "Latvia", "拉脱维亚", "371", "latuoweiya", "ltwy");
        countries.add(cn);
        cn = new Country("LS", "Lesotho", "莱索托", "266", "laisuotuo", "lst");
        countries.add(cn);
        cn = new Country("LA", "Laos", "老挝", "856", "laowo", "lw");
        countries.add(cn);
        cn = new Country("LB", "Lebanon", "黎巴嫩", "961", "libanen", "lbn");
        countries.add(cn);
        cn = new Country("LT", "Lithuania", "立陶宛", "370", "litaowan", "ltw");
        countries.add(cn);
        cn = new Country("LR", "Liberia", "利比里亚", "231", "libiliya", "lbly");
        countries.add(cn);
        cn = new Country("LY", "Libya", "利比亚", "218", "libiya", "lby");
        countries.add(cn);
        cn = new Country("LI", "Liechtenstein", "列支敦士登", "423", "liezhidunshideng", "lzdsd");
        countries.add(cn);
        // The English name keeps its accent in searchKey, so a query typed without it, such as
        // "reunion", does not match this row.
        cn = new Country("RE", "Réunion Island", "留尼汪岛", "262", "liuniwangdao", "lnwd");
        countries.add(cn);
        cn = new Country("LU", "Luxembourg", "卢森堡", "352", "lusenbao", "lsb");
        countries.add(cn);
        cn = new Country("RW", "Rwanda", "卢旺达", "250", "luwangda", "lwd");
        countries.add(cn);
        cn = new Country("RO", "Romania", "罗马尼亚", "40", "luomaniya", "lmny");
        countries.add(cn);
        // split
        countries.add(new Country("M", "M", "M", "M", "M", "M", Country.SPLIT_TYPE));
        indexByLetter.put("M", countries.size() - 1);
        cn = new Country("MG", "Madagascar", "马达加斯加", "261", "madajiasijia", "mdjsj");
        countries.add(cn);
        cn = new Country("MV", "Maldives", "马尔代夫", "960", "maerdaifu", "medf");
        countries.add(cn);
        cn = new Country("MT", "Malta", "马耳他", "356", "maerta", "met");
        countries.add(cn);
        cn = new Country("MW", "Malawi", "马拉维", "265", "malawei", "mlw");
        countries.add(cn);
        // Malaysia's second appearance, under M for malaixiya, reusing the top-section object.
        countries.add(my);
        cn = new Country("ML", "Mali", "马里", "223", "mali", "ml");
        countries.add(cn);
        cn = new Country("MK", "Macedonia", "马其顿", "389", "maqidun", "mqd");
        countries.add(cn);
        cn = new Country("MQ", "Martinique", "马提尼克", "596", "matinike", "mtnk");
        countries.add(cn);
        cn = new Country("MU", "Mauritius", "毛里求斯", "230", "maoliqiusi", "mlqs");
        countries.add(cn);
        cn = new Country("MR", "Mauritania", "毛里塔尼亚", "222", "maolitaniya", "mltny");
        countries.add(cn);
        // The United States is re-added under M for meiguo, as the same object as the top-section
        // row.
        countries.add(us);
        // Mongolia shares the abbreviation "mg" with the United States, so a search for "mg" lists
        // both.
        cn = new Country("MN", "Mongolia", "蒙古", "976", "menggu", "mg");
        countries.add(cn);
        cn = new Country("MS", "Montserrat", "蒙特塞拉特", "1664", "mengtesailate", "mtslt");
        countries.add(cn);
        cn = new Country("BD", "Bangladesh", "孟加拉国", "880", "mengjialaguo", "mjlg");
        countries.add(cn);
        cn = new Country("PE", "Peru", "秘鲁", "51", "milu", "ml");
        countries.add(cn);
        cn = new Country("MD", "Moldova", "摩尔多瓦", "373", "moerduowa", "medw");
        countries.add(cn);
        cn = new Country("MA", "Morocco", "摩洛哥", "212", "moluoge", "mlg");
        countries.add(cn);
        cn = new Country("MC", "Monaco", "摩纳哥", "377", "monage", "mng");
        countries.add(cn);
        cn = new Country("MZ", "Mozambique", "莫桑比克", "258", "mosangbike", "msbk");
        countries.add(cn);
        cn = new Country("MX", "Mexico", "墨西哥", "52", "moxige", "mxg");
        countries.add(cn);
        // split
        countries.add(new Country("N", "N", "N", "N", "N", "N", Country.SPLIT_TYPE));
        indexByLetter.put("N", countries.size() - 1);
        cn = new Country("NA", "Namibia", "纳米比亚", "264", "namibiya", "nmby");
        countries.add(cn);
        cn = new Country("ZA", "South Africa", "南非", "27", "nanfei", "nf");
        countries.add(cn);
        cn = new Country("SS", "South Sudan", "南苏丹", "211", "nansudan", "nsd");
        countries.add(cn);
        cn = new Country("NP", "Nepal", "尼泊尔", "977", "niboer", "nbe");
        countries.add(cn);
        cn = new Country("NI", "Nicaragua", "尼加拉瓜", "505", "nijialagua", "njlg");
        countries.add(cn);
        cn = new Country("NE", "Niger", "尼日尔", "227", "nirier", "nre");
        countries.add(cn);
        cn = new Country("NG", "Nigeria", "尼日利亚", "234", "niriliya", "nrly");
        countries.add(cn);
        cn = new Country("NO", "Norway", "挪威", "47", "nuowei", "nw");
        countries.add(cn);
        // split
        countries.add(new Country("P", "P", "P", "P", "P", "P", Country.SPLIT_TYPE));
        indexByLetter.put("P", countries.size() - 1);
        cn = new Country("PT", "Portugal", "葡萄牙", "351", "putaoya", "pty");
        countries.add(cn);
        // split
        countries.add(new Country("R", "R", "R", "R", "R", "R", Country.SPLIT_TYPE));
        indexByLetter.put("R", countries.size() - 1);
        cn = new Country("JP", "Japan", "日本", "81", "riben", "rb");
        countries.add(cn);
        cn = new Country("SE", "Sweden", "瑞典", "46", "ruidian", "rd");
        countries.add(cn);
        cn = new Country("CH", "Switzerland", "瑞士", "41", "ruishi", "rs");
        countries.add(cn);
        // split
        countries.add(new Country("S", "S", "S", "S", "S", "S", Country.SPLIT_TYPE));
        indexByLetter.put("S", countries.size() - 1);
        cn = new Country("SV", "El Salvador", "萨尔瓦多", "503", "saerwaduo", "sewd");
        countries.add(cn);
        cn = new Country("WS", "Samoa", "萨摩亚", "685", "samoya", "smy");
        countries.add(cn);
        cn = new Country("RS", "Serbia", "塞尔维亚", "381", "saierweiya", "sewy");
        countries.add(cn);
        cn = new Country("SL", "Sierra Leone", "塞拉利昂", "232", "sailaliang", "slla");
        countries.add(cn);
        cn = new Country("SN", "Senegal", "塞内加尔", "221", "saineijiaer", "snje");
        countries.add(cn);
        cn = new Country("CY", "Cyprus", "塞浦路斯", "357", "saipulusi", "spls");
        countries.add(cn);
        cn = new Country("SC", "Seychelles", "塞舌尔", "248", "saisheer", "sse");
        countries.add(cn);
        cn = new Country("SA", "Saudi Arabia", "沙特阿拉伯", "966", "shatealabo", "stalb");
        countries.add(cn);
        cn = new Country("ST", "Sao Tome and Principe", "圣多美和普林西比", "239", "shengduomeihepulinxibi", "sdmhplxb");
        countries.add(cn);
        cn = new Country("KN", "Saint Kitts and Nevis", "圣基茨和尼维斯", "1869", "shengjiciheniweisi", "sjchnws");
        countries.add(cn);
        cn = new Country("LC", "Saint Lucia", "圣卢西亚", "1758", "shengluxiya", "slxy");
        countries.add(cn);
        cn = new Country("SM", "San Marino", "圣马力诺", "378", "shengmalinuo", "smln");
        countries.add(cn);
        cn = new Country("PM", "Saint Pierre and Miquelon", "圣皮埃尔和密克隆群岛", "508", "shengpiaierhemikelongqundao", "spaehmklqd");
        countries.add(cn);
        cn = new Country("VC", "Saint Vincent and The Grenadines", "圣文森特和格林纳丁斯", "1784", "shengwensentehegelinnadingsi", "swsthglnds");
        countries.add(cn);
        cn = new Country("LK", "Sri Lanka", "斯里兰卡", "94", "sililanka", "sllk");
        countries.add(cn);
        cn = new Country("SK", "Slovakia", "斯洛伐克", "421", "siluofake", "slfk");
        countries.add(cn);
        cn = new Country("SI", "Slovenia", "斯洛文尼亚", "386", "siluowenniya", "slwny");
        countries.add(cn);
        cn = new Country("SZ", "Swaziland", "斯威士兰", "268", "siweishilan", "swsl");
        countries.add(cn);
        cn = new Country("SD", "Sudan", "苏丹", "249", "sudan", "sd");
        countries.add(cn);
        cn = new Country("SR", "Suriname", "苏里南", "597", "sulinan", "sln");
        countries.add(cn);
        cn = new Country("SO", "Somalia", "索马里", "252", "suomali", "sml");
        countries.add(cn);
        // split
        countries.add(new Country("T", "T", "T", "T", "T", "T", Country.SPLIT_TYPE));
        indexByLetter.put("T", countries.size() - 1);
        cn = new Country("TJ", "Tajikistan", "塔吉克斯坦", "992", "tajikesitan", "tjkst");
        countries.add(cn);
        cn = new Country("TH", "Thailand", "泰国", "66", "taiguo", "tg");
        countries.add(cn);
        cn = new Country("TZ", "Tanzania", "坦桑尼亚", "255", "tansangniya", "tsny");
        countries.add(cn);
        cn = new Country("TO", "Tonga", "汤加", "676", "tangjia", "tj");
        countries.add(cn);
        cn = new Country("TC", "Turks and Caicos Islands", "特克斯和凯科斯群岛", "1649", "tekesihekaikesiqundao", "tkshkksqd");
        countries.add(cn);
        cn = new Country("TT", "Trinidad and Tobago", "特里尼达和多巴哥", "1868", "telinidaheduobage", "tlndhdbg");
        countries.add(cn);
        cn = new Country("TN", "Tunisia", "突尼斯", "216", "tunisi", "tns");
        countries.add(cn);
        cn = new Country("TR", "Turkey", "土耳其", "90", "tuerqi", "teq");
        countries.add(cn);
        cn = new Country("TM", "Turkmenistan", "土库曼斯坦", "993", "tukumansitan", "tkmst");
        countries.add(cn);
        // split
        countries.add(new Country("W", "W", "W", "W", "W", "W", Country.SPLIT_TYPE));
        indexByLetter.put("W", countries.size() - 1);
        cn = new Country("VU", "Vanuatu", "瓦努阿图", "678", "wanuatu", "wnat");
        countries.add(cn);
        cn = new Country("GT", "Guatemala", "危地马拉", "502", "weidimala", "wdml");
        countries.add(cn);
        cn = new Country("VE", "Venezuela", "委内瑞拉", "58", "weineiruila", "wnrl");
        countries.add(cn);
        cn = new Country("BN", "Brunei", "文莱", "673", "wenlai", "wl");
        countries.add(cn);
        cn = new Country("UG", "Uganda", "乌干达", "256", "wuganda", "wgd");
        countries.add(cn);
        cn = new Country("UA", "Ukraine", "乌克兰", "380", "wukelan", "wkl");
        countries.add(cn);
        cn = new Country("UY", "Uruguay", "乌拉圭", "598", "wulagui", "wlg");
        countries.add(cn);
        cn = new Country("UZ", "Uzbekistan", "乌兹别克斯坦", "998", "wuzibiekesitan", "wzbkst");
        countries.add(cn);
        // split
        countries.add(new Country("X", "X", "X", "X", "X", "X", Country.SPLIT_TYPE));
        indexByLetter.put("X", countries.size() - 1);
        cn = new Country("ES", "Spain", "西班牙", "34", "xibanya", "xby");
        countries.add(cn);
        cn = new Country("GR", "Greece", "希腊", "30", "xila", "xl");
        countries.add(cn);
        // Singapore's second appearance, under X for xinjiapo.
        countries.add(sg);
        cn = new Country("NC", "New Caledonia", "新喀里多尼亚", "687", "xinkaliduoniya", "xkldny");
        countries.add(cn);
        cn = new Country("NZ", "New Zealand", "新西兰", "64", "xinxilan", "xxl");
        countries.add(cn);
        cn = new Country("HU", "Hungary", "匈牙利", "36", "xiongyali", "xyl");
        countries.add(cn);
        cn = new Country("SY", "Syria", "叙利亚", "963", "xuliya", "xly");
        countries.add(cn);
        // split
        countries.add(new Country("Y", "Y", "Y", "Y", "Y", "Y", Country.SPLIT_TYPE));
        indexByLetter.put("Y", countries.size() - 1);
        cn = new Country("JM", "Jamaica", "牙买加", "1876", "yamaijia", "ymj");
        countries.add(cn);
        cn = new Country("AM", "Armenia", "亚美尼亚", "374", "yameiniya", "ymny");
        countries.add(cn);
        cn = new Country("YE", "Yemen", "也门", "967", "yemen", "ym");
        countries.add(cn);
        cn = new Country("IQ", "Iraq", "伊拉克", "964", "yilake", "ylk");
        countries.add(cn);
        cn = new Country("IR", "Iran", "伊朗", "98", "yilang", "yl");
        countries.add(cn);
        cn = new Country("IL", "Israel", "以色列", "972", "yiselie", "ysl");
        countries.add(cn);
        // Italy's second appearance, under Y for yidali.
        countries.add(italy);
        cn = new Country("IN", "India", "印度", "91", "yindu", "yd");
        countries.add(cn);
        cn = new Country("ID", "Indonesia", "印度尼西亚", "62", "yindunixiya", "ydnxy");
        countries.add(cn);
        cn = new Country("GB", "United Kingdom", "英国", "44", "yingguo", "yg");
        countries.add(cn);
        cn = new Country("VG", "Virgin Islands, British", "英属维尔京群岛", "1284", "yingshuweierjingqundao", "yswejqd");
        countries.add(cn);
        cn = new Country("JO", "Jordan", "约旦", "962", "yuedan", "yd");
        countries.add(cn);
        cn = new Country("VN", "Vietnam", "越南", "84", "yuenan", "yn");
        countries.add(cn);
        // split
        countries.add(new Country("Z", "Z", "Z", "Z", "Z", "Z", Country.SPLIT_TYPE));
        indexByLetter.put("Z", countries.size() - 1);
        cn = new Country("ZM", "Zambia", "赞比亚", "260", "zanbiya", "zby");
        countries.add(cn);
        // Jersey shares "44" with the United Kingdom above, which comes first in findByPhoneCode.
        cn = new Country("JE", "Jersey", "泽西岛", "44", "zexidao", "zxd");
        countries.add(cn);
        cn = new Country("TD", "Chad", "乍得", "235", "zhade", "zd");
        countries.add(cn);
        cn = new Country("GI", "Gibraltar", "直布罗陀", "350", "zhibuluotuo", "zblt");
        countries.add(cn);
        cn = new Country("CL", "Chile", "智利", "56", "zhili", "zl");
        countries.add(cn);
        cn = new Country("CF", "Central African Republic", "中非共和国", "236", "zhongfeigongheguo", "zfghg");
        countries.add(cn);
        // China is re-added under Z by zhongguo, as the same object that sits at index 1.
        countries.add(china);
        // Macau and Hong Kong use the eight-argument constructor and are the only rows here with
        // an alias, so getDisplayName returns the short name ("澳门", "香港") instead of the full
        // Chinese name. The alias is not part of searchKey. Both short names are substrings of the
        // Chinese names, though, so searching for them still matches.
        cn = new Country("MO", "Macau", "中国澳门特别行政区", "853", "zhongguoaomentebiexingzhengqu", "zgamtbxzq", "澳门", Country.COUNTRY_TYPE);
        countries.add(cn);
        cn = new Country("HK", "Hong Kong", "中国香港特别行政区", "852", "zhongguoxianggangtebiexingzhengqu", "zgxgtbxzq", "香港", Country.COUNTRY_TYPE);
        countries.add(cn);
        // Taiwan has no alias, so its display name is its chineseName.
        cn = new Country("TW", "Taiwan", "中国台湾", "886", "zhongguotaiwan", "tw");
        countries.add(cn);

        // 根据系统默认地区获取国家名称和区号
        Locale curLocale = Locale.getDefault();
        // The China values are kept when no row matches, for instance when the default locale has
        // no region and getCountry returns an empty string.
        String default_phone_code = CHINA_PHONE_CODE; // 默认中国
        String default_name = CHINA_NAME;
        for (Country country : countries) {
            // The scan includes header rows, but their isoCode is "*" or one letter, so it can
            // never equal a two-letter region. equalsIgnoreCase makes the comparison independent
            // of case. For a default locale of en_US, "US" first matches the top-section United
            // States row, giving "1" and "美国".
            if (country.isoCode.equalsIgnoreCase(curLocale.getCountry())) {
                default_phone_code = country.phoneCode;
                default_name = country.chineseName;
                // Stopping at the first match means the top-section row is the one picked for the
                // six countries listed twice. The values are the same either way, since it is one
                // object.
                break;
            }
        }
        // The blank finals are assigned only here, after the list is complete, and must be set
        // exactly once within the static block for the class to compile.
        DEFAULT_PHONE_CODE = default_phone_code;
        DEFAULT_NAME = default_name;
    }

    /**
     * One row of the picker list: either a country (COUNTRY_TYPE) or a letter header (SPLIT_TYPE).
     * Only country rows get a searchKey.
     */
    public static class Country {
        /**
         * Marks a selectable country row. getKind, both searches and the full constructor compare
         * type against this constant with equals.
         */
        public static final String COUNTRY_TYPE = "county";
        /**
         * Marks a letter header row. Such rows carry the letter, or "*", in every text field and
         * get no searchKey.
         */
        public static final String SPLIT_TYPE = "split";
        private static final long serialVersionUID = 1L;

        /**
         * Country rows use upper-case two-letter codes, which findByIsoCode relies on when it
         * upper-cases its input.
         */
        public String isoCode;
        public String englishName;
        public String chineseName;
        /**
         * Holds the dialing code as digits without a leading plus, and it is compared as a string,
         * not a number.
         */
        public String phoneCode;
        /**
         * Full pinyin and its initials, both lower case. Both are included in searchKey, and the
         * table's groups follow the first letter of the full pinyin.
         */
        public String pinyin;
        public String pinyinAbbr;
        // 用于匹配搜索的关键词
        public String searchKey;
        // 国家名称的别称
        private String alias;

        /**
         * 用于分类,value为0的时候是country.
         */
        public int getKind() {
            // A row made with the no-arg constructor has a null type until it is set, and then
            // this call throws NullPointerException. Any value other than COUNTRY_TYPE, including
            // SPLIT_TYPE, gives 1.
            if (type.equals(COUNTRY_TYPE)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * 分类标识
         */
        public String type;

        /**
         * Leaves every field null, including type and searchKey. searchKey is computed only in the
         * full constructor, so setting fields afterwards does not build it.
         */
        public Country() {
        }

        public Country(String isoCode, String englishName, String chineseName,
                       String phoneCode, String pinyin, String pinyinAbbr, String type) {
            // Passes a null alias. The table uses this constructor for header rows with
            // SPLIT_TYPE, for which the full constructor skips building searchKey.
            this(isoCode, englishName, chineseName, phoneCode, pinyin, pinyinAbbr, null, type);
        }

        public Country(String isoCode, String englishName, String chineseName,
                       String phoneCode, String pinyin, String pinyinAbbr) {
            // Shorthand for a country row with no alias; most entries in the table use it.
            this(isoCode, englishName, chineseName, phoneCode, pinyin, pinyinAbbr, null, COUNTRY_TYPE);
        }

        public Country(String isoCode, String englishName, String chineseName,
                       String phoneCode, String pinyin, String pinyinAbbr, String alias, String type) {
            this.isoCode = isoCode;
            this.englishName = englishName;
            this.chineseName = chineseName;
            this.pinyin = pinyin;
            this.pinyinAbbr = pinyinAbbr;
            this.phoneCode = phoneCode;
            this.alias = alias;
            this.type = type;

            // The constant is the receiver, so a null type does not throw here; it simply leaves
            // searchKey null.
            if (COUNTRY_TYPE.equals(type)) {
                // 拼装搜索关键字
                String keyword = TextUtils.join("_", new String[]{
                        isoCode,
                        englishName,
                        chineseName,
                        pinyin,
                        pinyinAbbr,
                        phoneCode
                });
                // The key is built once here, and later field changes do not update it.
                // Lower-casing lets English names and ISO codes match lower-cased queries, while
                // Chinese characters and digits are unchanged. For China the key is
                // "cn_china_中国_zhongguo_zg_86". Because fields are joined with "_", a query can
                // span two fields, as "zg_8" does.
                searchKey = keyword.toLowerCase();
            }
        }

        /**
         * 获取国家的显示名称
         */
        public String getDisplayName() {
            // A null or empty alias falls back to chineseName. Only Macau and Hong Kong set an
            // alias in this table.
            if (TextUtils.isEmpty(alias)) {
                return chineseName;
            }
            return alias;
        }
    }

    /**
     * 对国家的搜索以及匹配
     *
     * @param country 国家
     * @param key     被匹配的关键字
     */
    private static boolean matchesKeyword(Country country, String key) {
        // This is a plain substring test, not a prefix test, so "land" matches Finland, Iceland,
        // Ireland and others. The query is lower-cased here and the key in the constructor, which
        // makes the match case-insensitive. searchKey must be non-null, which holds only for
        // country rows; that is why the caller checks the type first.
        return country.searchKey.contains(key.toLowerCase());
    }
}
