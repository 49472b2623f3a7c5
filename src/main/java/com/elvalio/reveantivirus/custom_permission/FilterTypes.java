/*
 * Maps each of 51 web-filter categories to a position, a single-bit long mask and a display name,
 * so that any set of categories can be carried as one long value. The static block fills the masks
 * and three name tables once, when the class loads, and each name table uses the same positions as
 * the constants. getStringCATAGARY does the decoding: it walks every position, tests that bit in
 * the caller's mask, and returns the English names of the set bits in ascending position order.
 */
package com.elvalio.reveantivirus.custom_permission;

import java.util.ArrayList;

/**
 * Web filtering category indexes, their bit values and category names.
 */

public class FilterTypes {
    /**
     * The constants are declared out of numeric order, and only their values matter. Each value is
     * both the row of its category in every name table and the shift count of its bit in value, so
     * Tabloids is position 2, mask 4 and name catagory[2].
     */
    public static final int WEB_FILTERING_SDK_INDEX_IsTabloids = 2; // Tabloids
    public static final int WEB_FILTERING_SDK_INDEX_IsDrugs = 5; // Drugs
    public static final int WEB_FILTERING_SDK_INDEX_IsGambling = 4; // Gambling
    public static final int WEB_FILTERING_SDK_INDEX_IsGames = 1; // Games
    public static final int WEB_FILTERING_SDK_INDEX_IsHate = 3; // Hate
    /**
     * Position 0 is the lowest bit, so a mask of 1 means WebProxy alone.
     */
    public static final int WEB_FILTERING_SDK_INDEX_IsWebProxy = 0; // WebProxy
    public static final int WEB_FILTERING_SDK_INDEX_IsBlogs = 18; // Blogs
    public static final int WEB_FILTERING_SDK_INDEX_IsMatureContent = 17; // MatureContent
    public static final int WEB_FILTERING_SDK_INDEX_IsPornography = 16; // Pornography
    public static final int WEB_FILTERING_SDK_INDEX_IsRegionalTLDS = 14; // RegionalTLDS
    public static final int WEB_FILTERING_SDK_INDEX_IsSearchEngines = 13; // SearchEngines
    public static final int WEB_FILTERING_SDK_INDEX_IsIM = 12; // IM
    public static final int WEB_FILTERING_SDK_INDEX_IsOnlineDating = 11; // OnlineDating
    public static final int WEB_FILTERING_SDK_INDEX_IsSocialNetworks = 10; // SocialNetworks
    public static final int WEB_FILTERING_SDK_INDEX_IsVideo = 9; // Video
    public static final int WEB_FILTERING_SDK_INDEX_IsOnlinePay = 8; // OnlinePay
    public static final int WEB_FILTERING_SDK_INDEX_IsOnlineShop = 7; // OnlineShop
    public static final int WEB_FILTERING_SDK_INDEX_IsIllegal = 6; // Illegal
    public static final int WEB_FILTERING_SDK_INDEX_IsVideosOnline = 21; // VideosOnline
    public static final int WEB_FILTERING_SDK_INDEX_IsNews = 15; // News
    public static final int WEB_FILTERING_SDK_INDEX_IsFileSharing = 19; // FileSharing
    public static final int WEB_FILTERING_SDK_INDEX_IsNarcotics = 20; // Narcotics
    public static final int WEB_FILTERING_SDK_INDEX_IsSuicide = 23; // Suicide
    public static final int WEB_FILTERING_SDK_INDEX_IsReligious = 22; // Religious
    public static final int WEB_FILTERING_SDK_INDEX_IsViolentCartoons = 25; // ViolentCartoons
    public static final int WEB_FILTERING_SDK_INDEX_IsHealth = 24; // Health
    public static final int WEB_FILTERING_SDK_INDEX_IsCasualGames = 29; // CasualGames
    public static final int WEB_FILTERING_SDK_INDEX_IsComputerGames = 31; // ComputerGames
    public static final int WEB_FILTERING_SDK_INDEX_IsPhotosOnline = 32; // PhotosOnline
    public static final int WEB_FILTERING_SDK_INDEX_IsOnlineGames = 30; // OnlineGames
    public static final int WEB_FILTERING_SDK_INDEX_IsWeapons = 26; // Weapons
    public static final int WEB_FILTERING_SDK_INDEX_IsHacking = 27; // Hacking
    public static final int WEB_FILTERING_SDK_INDEX_IsAdvice = 34; // Advice
    public static final int WEB_FILTERING_SDK_INDEX_IsFilters = 33; // Filters
    public static final int WEB_FILTERING_SDK_INDEX_IsScams = 28; // Scams
    public static final int WEB_FILTERING_SDK_INDEX_IsGovernment = 40; // Government
    public static final int WEB_FILTERING_SDK_INDEX_IsEntertainment = 39; // Entertainment
    public static final int WEB_FILTERING_SDK_INDEX_IsEducation = 38; // Education
    public static final int WEB_FILTERING_SDK_INDEX_IsComputersAndSoftware = 37; // ComputersAndSoftware
    public static final int WEB_FILTERING_SDK_INDEX_IsTravel = 48; // Travel
    public static final int WEB_FILTERING_SDK_INDEX_IsBusiness = 36; // Business
    public static final int WEB_FILTERING_SDK_INDEX_IsBanks = 35; // Banks
    public static final int WEB_FILTERING_SDK_INDEX_IsJobSearch = 43; // JobSearch
    public static final int WEB_FILTERING_SDK_INDEX_IsHosting = 42; // Hosting
    public static final int WEB_FILTERING_SDK_INDEX_IsHobbies = 41; // Hobbies
    public static final int WEB_FILTERING_SDK_INDEX_IsRadioMusic = 45; // RadioMusic
    public static final int WEB_FILTERING_SDK_INDEX_IsPortals = 44; // Portals
    public static final int WEB_FILTERING_SDK_INDEX_IsSports = 46; // Sports
    public static final int WEB_FILTERING_SDK_INDEX_IsWebMail = 49; // WebMail
    public static final int WEB_FILTERING_SDK_INDEX_IsTimeWasters = 47; // TimeWasters
    /**
     * Custom holds the highest position, 50, and its mask 1L << 50 stays well below the sign bit
     * of a 64-bit long.
     */
    public static final int WEB_FILTERING_SDK_INDEX_IsCustom = 50; // Custom
    /**
     * This is one past the last position; it sizes value and bounds every loop. Adding a category
     * means raising this count and putting a new name at the same row in all three tables.
     * Positions must stay at 62 or below, because a mask at bit 63 is negative and the > 0 test in
     * getStringCATAGARY would never accept it.
     */
    public static final int WEB_FILTERING_SDK_INDEX_TOTAL_INDEXES = 51; // TOTAL_INDEXES
    /**
     * English names, one per position in ascending order; getStringCATAGARY reads only this table.
     */
    public final static String[] catagory;
    /**
     * Localized names in the same row order as catagory, so one position picks the matching entry
     * in any of the three tables.
     */
    public final static String[] catagory_uk;
    public final static String[] catagory_ru;
    /**
     * Bit masks filled in the static block, so that value[i] equals 1L << i for every i from 0 to
     * 50.
     */
    public final static long[] value = new long[WEB_FILTERING_SDK_INDEX_TOTAL_INDEXES];

    static {

        // Seed of the doubling chain below: every later mask is built from the one before it, so
        // this must be set before the loop runs.
        value[0] = (long) 1;


        for (int i = 1; i < WEB_FILTERING_SDK_INDEX_TOTAL_INDEXES; i++) {
            // Each step shifts the previous mask left by one, for example value[3] = 8 and
            // value[4] = 16. The shift is done on a long, so the top mask 2^50 does not overflow
            // as a 32-bit int shift would.
            value[i] = value[i - 1] << 1;
        }

        // Row i is the name of position i, so the order here must match the constant values; for
        // example row 16 is Pornography and WEB_FILTERING_SDK_INDEX_IsPornography is 16.
        catagory = new String[]{
                "WebProxy",
                "Games",
                "Tabloids",
                "Hate",
                "Gambling",
                "Drugs",
                "Illegal",
                "OnlineShop",
                "OnlinePay",
                "Video",
                "SocialNetworks",
                "OnlineDating",
                "IM",
                "SearchEngines",
                "RegionalTLDS",
                "News",
                "Pornography",
                "MatureContent",
                "Blogs",
                "FileSharing",
                "Narcotics",
                "VideosOnline",
                "Religious",
                "Suicide",
                "Health",
                "ViolentCartoons",
                "Weapons",
                "Hacking",
                "Scams",
                "CasualGames",
                "OnlineGames",
                "ComputerGames",
                "PhotosOnline",
                "Filters",
                "Advice",
                "Banks",
                "Business",
                "ComputersAndSoftware",
                "Education",
                "Entertainment",
                "Government",
                "Hobbies",
                "Hosting",
                "JobSearch",
                "Portals",
                "RadioMusic",
                "Sports",
                "TimeWasters",
                "Travel",
                "WebMail",
                "Custom"
        };

        // Same 51 rows in the same order as catagory.
        catagory_uk = new String[]{
                "Проксі-сервер",
                "Ігри",
                "Таблоїди",
                "Ненависть",
                "Азартні ігри",
                "Лікарські засоби",
                "Незаконне",
                "Інтернет-магазин",
                "Онлайн платежі",
                "Відео",
                "Соціальні мережі",
                "Онлайн знайомства",
                "Мессенджери",
                "Пошукові системи",
                "Домени верхнього рівня",
                "Новини",
                "Порнографія",
                "Матеріали для дорослих",
                "Блоги",
                "Файлообмінники",
                "Наркотики",
                "Онлайн відео",
                "Релігійні",
                "Самогубства",
                "Здоров'я",
                "Жорстокі мультфільми",
                "Зброя",
                "Злам",
                "Шахрайство",
                "Повсякденні ігри",
                "Онлайн ігри",
                "Комп'ютерні ігри",
                "Онлайн фото",
                "Фільтри",
                "Поради",
                "Банки",
                "Бізнес",
                "Компьютери та програми",
                "Освіта",
                "Розваги",
                "Уряд",
                "Захоплення",
                "Хостинг",
                "Пошук роботи",
                "Портали",
                "Радіо музика",
                "Спорт",
                "Марно витрачений час",
                "Подорожі",
                "Веб-пошта",
                "Індивідуальні"
        };

        // Same row order again; any reordering must be applied to all three tables at once.
        catagory_ru = new String[]{
                "Прокси-сервер",
                "Игры",
                "Таблоиды",
                "Ненависть",
                "Азартные игры",
                "Лекарства",
                "Незаконное",
                "Интернет-магазин",
                "Онлайн платежи",
                "Видео",
                "Социальные сети",
                "Онлайн знакомства",
                "Мессенджеры",
                "Поисковые системы",
                "Домены верхнего уровня",
                "Новости",
                "Порнографія",
                "Материалы для взрослых",
                "Блоги",
                "Файлообменники",
                "Наркотики",
                "Онлайн видео",
                "Религиозные",
                "Самоубийства",
                "Здоровье",
                "Жестокие мультфильмы",
                "Оружие",
                "Взлом",
                "Мошенничество",
                "Повседневные игры",
                "Онлайн игры",
                "Компьютерные игры",
                "Онлайн фото",
                "Фильтры",
                "Советы",
                "Банки",
                "Бизнес",
                "Компьютеры и программы",
                "Образование",
                "Развлечения",
                "Правительство",
                "Хобби",
                "Хостинг",
                "Поиск работы",
                "Порталы",
                "Радио музыка",
                "Спортивный",
                "TimeWasters",
                "Путешествия",
                "Веб-почта",
                "Індивідуальні"
        };
    }

    /**
     * Decodes a combined mask into English names by testing all 51 bits, starting at position 0.
     * For Value = 18 (binary 10010), bits 1 and 4 are set, which gives ["Games", "Gambling"]. A
     * Value of 0 yields an empty list, and bits above position 50 are never tested, so they are
     * ignored. A new list is built on each call.
     */
    public static ArrayList<String> getStringCATAGARY(long Value) {
        ArrayList<String> catagory1 = new ArrayList<>();
        for (int i = 0; i < WEB_FILTERING_SDK_INDEX_TOTAL_INDEXES; i++) {
            // Every mask is positive, so the AND is either 0 or the mask itself, and > 0 means the
            // bit is set. A negative Value still decodes bits 0 to 50 correctly, because no mask
            // includes the sign bit.
            if ((Value & value[i]) > 0) {
                catagory1.add(catagory[i]);
            }
        }
        return catagory1;
    }
}
