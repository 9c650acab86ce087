/*
 * Builds two sets of lookup data: eight emoji categories held as three index-aligned lists
 * (titles, image names, emoji strings), and a map from a key label to a list of strings tied to
 * that key. Field initializers create the titles, image names and default recent list first; the
 * constructor then builds the other seven category lists and the map. This order matters because
 * the constructor reuses the already-initialized recent list. All data is rebuilt for each new
 * instance, and every collection is public and resizable, so callers can change what later readers
 * of the same instance see.
 */
package com.selvinor.urdukeyboard.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Only holds data and has no behavior. A maintainer who adds a category must update the titles
 * list, the image-name list and the outer emoji list at the same position, or index-based lookups
 * across them will fall out of step.
 */
public class KeyboardVariable {

    /**
     * Category titles, in the same order as arrAllCategoryEmojis and arrEmojiCategoryImageNames.
     * Index 0 ("FREQUENTLY USED") pairs with image name "recent" and with arrDefaultRecentEmojis,
     * and index 7 ("SYMBOLS") pairs with "symbols" and the symbols list. Wrapping Arrays.asList in
     * a new ArrayList makes the list resizable; the bare asList view has a fixed size and would
     * throw on add or remove.
     */
    public ArrayList<String> arrEmojiCategoryNames = new ArrayList<>(Arrays.asList("FREQUENTLY USED", "SMILEYS & PEOPLE", "ANIMALS & NATURE", "FOOD & DRINK","ACTIVITY" ,"TRAVEL & PLACES", "OBJECTS", "SYMBOLS")) ;
    /**
     * Plain resource-style names, one per title above, with the same count of eight so that index
     * i names the image for title i. Nothing here checks that the names resolve to real assets.
     */
    public ArrayList<String> arrEmojiCategoryImageNames = new ArrayList<>(Arrays.asList("recent", "smileys_people", "animals_nature", "food_drink", "activity", "travel_places", "objects", "symbols")) ;

    /**
     * Thirty starting entries for the first category. Many entries are a surrogate pair, and some
     * add a second trailing char, so a String here can have length() 2 or 3 while holding one
     * visible symbol; code that splits or counts by char must not assume one char per entry. The
     * same list object is later added at index 0 of arrAllCategoryEmojis, so changes made through
     * either field show up in the other.
     */
    public ArrayList<String> arrDefaultRecentEmojis = new ArrayList<>(Arrays.asList("\ud83d\ude02","\u2764\ufe0f","\ud83d\ude0d","\ud83d\ude12","\ud83d\udc4c","\u263a\ufe0f","\ud83d\ude0a","\ud83d\ude18","\ud83d\ude2d","\ud83d\ude29","\ud83d\udc95","\ud83d\ude14","\ud83d\ude0f","\ud83d\ude01","\ud83d\ude33","\ud83d\udc4d","\u270c\ufe0f","\ud83d\ude09","\ud83d\ude0c","\ud83d\udc81","\ud83d\ude48","\ud83d\ude0e","\ud83c\udfb6","\ud83d\udc40","\ud83d\ude11","\ud83d\ude34","\ud83d\ude04","\ud83d\ude1c","\ud83d\ude0b","\ud83d\udc4f"));

    /**
     * Outer list of eight category lists, filled in the constructor in the same order as the
     * titles. After construction get(i) returns the live list for category i, not a copy.
     */
    public ArrayList<ArrayList<String>> arrAllCategoryEmojis ;


    /**
     * Maps a case-sensitive key label to its list of strings. Labels with no entry, such as "b" or
     * "B", give null from get, so readers must handle a missing key. The constructor stores 31
     * entries: ten digits, ten letters in both cases, and one non-ASCII label.
     */
    public Map<String,ArrayList<String>> dictExtendedKeyInfo ;


    /**
     * Takes no arguments and cannot fail on input. Field initializers have already run when this
     * body starts, so arrDefaultRecentEmojis is ready to be placed at index 0 of the outer list.
     */
    public KeyboardVariable() {


        // Each category list below is a local variable. It stays reachable only through
        // arrAllCategoryEmojis once added, so there is no separate field for any single category.
        ArrayList<String> arrEmojiCategorySmileysPeople = new ArrayList<>(Arrays.asList("\ud83d\ude00","\ud83d\ude2c","\ud83d\ude01","\ud83d\ude02","\ud83d\ude03","\ud83d\ude04","\ud83d\ude05","\ud83d\ude06","\ud83d\ude07","\ud83d\ude09","\ud83d\ude0a","\u263a\ufe0f","\ud83d\ude0b","\ud83d\ude0c","\ud83d\ude0d","\ud83d\ude18","\ud83d\ude17","\ud83d\ude19","\ud83d\ude1a","\ud83d\ude1c","\ud83d\ude1d","\ud83d\ude1b","\ud83d\ude0e","\ud83d\ude0f","\ud83d\ude36","\ud83d\ude10","\ud83d\ude11","\ud83d\ude12","\ud83d\ude33","\ud83d\ude1e","\ud83d\ude1f","\ud83d\ude20","\ud83d\ude21","\ud83d\ude14","\ud83d\ude15","\ud83d\ude23","\ud83d\ude16","\ud83d\ude2b","\ud83d\ude29","\ud83d\ude24","\ud83d\ude2e","\ud83d\ude31","\ud83d\ude28","\ud83d\ude2f","\ud83d\ude26","\ud83d\ude27","\ud83d\ude22","\ud83d\ude25","\ud83d\ude2a","\ud83d\ude13","\ud83d\ude2d","\ud83d\ude35","\ud83d\ude32","\ud83d\ude37","\ud83d\ude34","\ud83d\udca4","\ud83d\udca9","\ud83d\ude08","\ud83d\udc7f","\ud83d\udc79","\ud83d\udc7a","\ud83d\udc80","\ud83d\udc7b","\ud83d\udc7d","\ud83d\ude3a","\ud83d\ude38","\ud83d\ude39","\ud83d\ude3b","\ud83d\ude3c","\ud83d\ude3d","\ud83d\ude40","\ud83d\ude3f","\ud83d\ude3e","\ud83d\ude4c","\ud83d\udc4f","\ud83d\udc4b","\ud83d\udc4d","\ud83d\udc4e","\ud83d\udc4a","\u270a","\u270c\ufe0f","\ud83d\udc4c","\u270b","\ud83d\udc50","\ud83d\udcaa","\ud83d\ude4f","\u261d\ufe0f","\ud83d\udc46","\ud83d\udc47","\ud83d\udc48","\ud83d\udc49","\ud83d\udc85","\ud83d\udc44","\ud83d\udc45","\ud83d\udc42","\ud83d\udc43","\ud83d\udc40","\ud83d\udc64","\ud83d\udc65","\ud83d\udc76","\ud83d\udc66","\ud83d\udc67","\ud83d\udc68","\ud83d\udc69","\ud83d\udc71","\ud83d\udc74","\ud83d\udc75","\ud83d\udc72","\ud83d\udc73","\ud83d\udc6e","\ud83d\udc77","\ud83d\udc82","\ud83c\udf85","\ud83d\udc7c","\ud83d\udc78","\ud83d\udc70","\ud83d\udeb6","\ud83c\udfc3","\ud83d\udc83","\ud83d\udc6f","\ud83d\udc6b","\ud83d\udc6c","\ud83d\udc6d","\ud83d\ude47","\ud83d\udc81","\ud83d\ude45","\ud83d\ude46","\ud83d\ude4b","\ud83d\ude4e","\ud83d\ude4d","\ud83d\udc87","\ud83d\udc86","\ud83d\udc5a","\ud83d\udc55","\ud83d\udc56","\ud83d\udc54","\ud83d\udc57","\ud83d\udc59","\ud83d\udc58","\ud83d\udc84","\ud83d\udc8b","\ud83d\udc63","\ud83d\udc60","\ud83d\udc61","\ud83d\udc62","\ud83d\udc5e","\ud83d\udc5f","\ud83d\udc52","\ud83c\udfa9","\ud83c\udf93","\ud83d\udc51","\ud83c\udf92","\ud83d\udc5d","\ud83d\udc5b","\ud83d\udc5c","\ud83d\udcbc","\ud83d\udc53","\ud83d\udc8d","\ud83c\udf02"));
        ArrayList<String> arrEmojiCategoryAnimalsNature = new ArrayList<>(Arrays.asList("\ud83d\udc36","\ud83d\udc31","\ud83d\udc2d","\ud83d\udc39","\ud83d\udc30","\ud83d\udc3b","\ud83d\udc3c","\ud83d\udc28","\ud83d\udc2f","\ud83d\udc2e","\ud83d\udc37","\ud83d\udc3d","\ud83d\udc38","\ud83d\udc19","\ud83d\udc35","\ud83d\ude48","\ud83d\ude49","\ud83d\ude4a","\ud83d\udc12","\ud83d\udc14","\ud83d\udc27","\ud83d\udc26","\ud83d\udc24","\ud83d\udc23","\ud83d\udc25","\ud83d\udc3a","\ud83d\udc17","\ud83d\udc34","\ud83d\udc1d","\ud83d\udc1b","\ud83d\udc0c","\ud83d\udc1e","\ud83d\udc1c","\ud83d\udc0d","\ud83d\udc22","\ud83d\udc20","\ud83d\udc1f","\ud83d\udc21","\ud83d\udc2c","\ud83d\udc33","\ud83d\udc0b","\ud83d\udc0a","\ud83d\udc06","\ud83d\udc05","\ud83d\udc03","\ud83d\udc02","\ud83d\udc04","\ud83d\udc2a","\ud83d\udc2b","\ud83d\udc18","\ud83d\udc10","\ud83d\udc11","\ud83d\udc0e","\ud83d\udc16","\ud83d\udc00","\ud83d\udc01","\ud83d\udc13","\ud83d\udc15","\ud83d\udc29","\ud83d\udc08","\ud83d\udc07","\ud83d\udc3e","\ud83d\udc32","\ud83c\udf35","\ud83c\udf84","\ud83c\udf32","\ud83c\udf33","\ud83c\udf34","\ud83c\udf31","\ud83c\udf3f","\ud83c\udf40","\ud83c\udf8d","\ud83c\udf8b","\ud83c\udf43","\ud83c\udf42","\ud83c\udf41","\ud83c\udf3e","\ud83c\udf3a","\ud83c\udf3b","\ud83c\udf39","\ud83c\udf37","\ud83c\udf3c","\ud83c\udf38","\ud83d\udc90","\ud83c\udf44","\ud83c\udf30","\ud83c\udf83","\ud83d\udc1a","\ud83c\udf0e","\ud83c\udf0d","\ud83c\udf0f","\ud83c\udf15","\ud83c\udf16","\ud83c\udf17","\ud83c\udf18","\ud83c\udf11","\ud83c\udf12","\ud83c\udf13","\ud83c\udf14","\ud83c\udf1a","\ud83c\udf1d","\ud83c\udf1b","\ud83c\udf1c","\ud83c\udf1e","\ud83c\udf19","\u2b50","\ud83c\udf1f","\ud83d\udcab","\u2728","\u2600","\u26c5","\u2601","\u26a1","\ud83d\udd25","\ud83d\udca5","\u2744","\u26c4","\ud83d\udca8","\u2614","\ud83d\udca7","\ud83d\udca6","\ud83c\udf0a"));
        ArrayList<String> arrEmojiCategoryFoodDrink = new ArrayList<>(Arrays.asList("\ud83c\udf4f","\ud83c\udf4e","\ud83c\udf50","\ud83c\udf4a","\ud83c\udf4b","\ud83c\udf4c","\ud83c\udf49","\ud83c\udf47","\ud83c\udf53","\ud83c\udf48","\ud83c\udf52","\ud83c\udf51","\ud83c\udf4d","\ud83c\udf45","\ud83c\udf46","\ud83c\udf3d","\ud83c\udf60","\ud83c\udf6f","\ud83c\udf5e","\ud83c\udf57","\ud83c\udf56","\ud83c\udf64","\ud83c\udf73","\ud83c\udf54","\ud83c\udf5f","\ud83c\udf55","\ud83c\udf5d","\ud83c\udf5c","\ud83c\udf72","\ud83c\udf65","\ud83c\udf63","\ud83c\udf71","\ud83c\udf5b","\ud83c\udf59","\ud83c\udf5a","\ud83c\udf58","\ud83c\udf62","\ud83c\udf61","\ud83c\udf67","\ud83c\udf68","\ud83c\udf66","\ud83c\udf70","\ud83c\udf82","\ud83c\udf6e","\ud83c\udf6c","\ud83c\udf6d","\ud83c\udf6b","\ud83c\udf69","\ud83c\udf6a","\ud83c\udf7a","\ud83c\udf7b","\ud83c\udf77","\ud83c\udf78","\ud83c\udf79","\ud83c\udf76","\ud83c\udf75","\u2615","\ud83c\udf7c","\ud83c\udf74"));
        ArrayList<String> arrEmojiCategoryActivity = new ArrayList<>(Arrays.asList("\u26bd","\ud83c\udfc0","\ud83c\udfc8","\u26be","\ud83c\udfbe","\ud83c\udfc9","\ud83c\udfb1","\u26f3","\ud83c\udfbf","\ud83c\udfc2","\ud83c\udfa3","\ud83d\udea3","\ud83c\udfca","\ud83c\udfc4","\ud83d\udec0","\ud83d\udeb4","\ud83d\udeb5","\ud83c\udfc7","\ud83c\udfc6","\ud83c\udfbd","\ud83c\udfab","\ud83c\udfad","\ud83c\udfa8","\ud83c\udfaa","\ud83c\udfa4","\ud83c\udfa7","\ud83c\udfbc","\ud83c\udfb9","\ud83c\udfb7","\ud83c\udfba","\ud83c\udfb8","\ud83c\udfbb","\ud83c\udfac","\ud83c\udfae","\ud83d\udc7e","\ud83c\udfaf","\ud83c\udfb2","\ud83c\udfb0","\ud83c\udfb3"));
        ArrayList<String> arrEmojiCategoryTravelPlaces = new ArrayList<>(Arrays.asList("\ud83d\ude97","\ud83d\ude95","\ud83d\ude99","\ud83d\ude8c","\ud83d\ude8e","\ud83d\ude93","\ud83d\ude91","\ud83d\ude92","\ud83d\ude90","\ud83d\ude9a","\ud83d\ude9b","\ud83d\ude9c","\ud83d\udeb2","\ud83d\udea8","\ud83d\ude94","\ud83d\ude8d","\ud83d\ude98","\ud83d\ude96","\ud83d\udea1","\ud83d\udea0","\ud83d\ude9f","\ud83d\ude83","\ud83d\ude8b","\ud83d\ude9d","\ud83d\ude84","\ud83d\ude85","\ud83d\ude88","\ud83d\ude9e","\ud83d\ude82","\ud83d\ude86","\ud83d\ude87","\ud83d\ude8a","\ud83d\ude89","\ud83d\ude81","\u2708","\u26f5","\ud83d\udea4","\ud83d\ude80","\ud83d\udcba","\u2693","\ud83d\udea7","\u26fd","\ud83d\ude8f","\ud83d\udea6","\ud83d\udea5","\ud83c\udfc1","\ud83d\udea2","\ud83c\udfa1","\ud83c\udfa2","\ud83c\udfa0","\ud83c\udf01","\ud83d\uddfc","\ud83c\udfed","\u26f2","\ud83c\udf91","\ud83d\uddfb","\ud83c\udf0b","\ud83d\uddfe","\u26fa","\ud83c\udf05","\ud83c\udf04","\ud83c\udf07","\ud83c\udf06","\ud83c\udf03","\ud83c\udf09","\ud83c\udf0c","\ud83c\udf20","\ud83c\udf87","\ud83c\udf86","\ud83c\udf08","\ud83c\udff0","\ud83c\udfef","\ud83d\uddfd","\ud83c\udfe0","\ud83c\udfe1","\ud83c\udfe2","\ud83c\udfec","\ud83c\udfe3","\ud83c\udfe4","\ud83c\udfe5","\ud83c\udfe6","\ud83c\udfe8","\ud83c\udfea","\ud83c\udfeb","\ud83c\udfe9","\ud83d\udc92","\u26ea"));
        ArrayList<String> arrEmojiCategoryObjects = new ArrayList<>(Arrays.asList("\u231a","\ud83d\udcf1","\ud83d\udcf2","\ud83d\udcbb","\ud83d\udcbd","\ud83d\udcbe","\ud83d\udcbf","\ud83d\udcc0","\ud83d\udcfc","\ud83d\udcf7","\ud83d\udcf9","\ud83c\udfa5","\ud83d\udcde","\u260e","\ud83d\udcdf","\ud83d\udce0","\ud83d\udcfa","\ud83d\udcfb","\u23f0","\u23f3","\u231b","\ud83d\udce1","\ud83d\udd0b","\ud83d\udd0c","\ud83d\udca1","\ud83d\udd26","\ud83d\udcb8","\ud83d\udcb5","\ud83d\udcb4","\ud83d\udcb6","\ud83d\udcb7","\ud83d\udcb0","\ud83d\udcb3","\ud83d\udc8e","\ud83d\udd27","\ud83d\udd28","\ud83d\udd29","\ud83d\udd2b","\ud83d\udca3","\ud83d\udd2a","\ud83d\udeac","\ud83d\udd2e","\ud83d\udc88","\ud83d\udd2d","\ud83d\udd2c","\ud83d\udc8a","\ud83d\udc89","\ud83d\udd16","\ud83d\udebd","\ud83d\udebf","\ud83d\udec1","\ud83d\udd11","\ud83d\udeaa","\ud83d\uddff","\ud83c\udf88","\ud83c\udf8f","\ud83c\udf80","\ud83c\udf81","\ud83c\udf8a","\ud83c\udf89","\ud83c\udf8e","\ud83c\udf90","\ud83c\udf8c","\ud83c\udfee","\u2709","\ud83d\udce9","\ud83d\udce8","\ud83d\udce7","\ud83d\udc8c","\ud83d\udcee","\ud83d\udcea","\ud83d\udceb","\ud83d\udcec","\ud83d\udced","\ud83d\udce6","\ud83d\udcef","\ud83d\udce5","\ud83d\udce4","\ud83d\udcdc","\ud83d\udcc3","\ud83d\udcd1","\ud83d\udcca","\ud83d\udcc8","\ud83d\udcc9","\ud83d\udcc4","\ud83d\udcc5","\ud83d\udcc6","\ud83d\udcc7","\ud83d\udccb","\ud83d\udcc1","\ud83d\udcc2","\ud83d\udcf0","\ud83d\udcd3","\ud83d\udcd5","\ud83d\udcd7","\ud83d\udcd8","\ud83d\udcd9","\ud83d\udcd4","\ud83d\udcd2","\ud83d\udcda","\ud83d\udcd6","\ud83d\udd17","\ud83d\udcce","\u2702","\ud83d\udcd0","\ud83d\udccf","\ud83d\udccc","\ud83d\udccd","\ud83d\udea9","\ud83d\udd10","\ud83d\udd12","\ud83d\udd13","\ud83d\udd0f","\u2712","\ud83d\udcdd","\u270f","\ud83d\udd0d","\ud83d\udd0e"));
        // Unlike the other categories, this list also holds plain ASCII entries: the digits "0" to
        // "9", "#" and "*". Code that treats every entry as a multi-char emoji will meet one-char
        // strings here.
        ArrayList<String> arrEmojiCategorySymbols = new ArrayList<>(Arrays.asList("\u2764","\ud83d\udc9b","\ud83d\udc9a","\ud83d\udc99","\ud83d\udc9c","\ud83d\udc94","\u2763","\ud83d\udc95","\ud83d\udc9e","\ud83d\udc93","\ud83d\udc97","\ud83d\udc96","\ud83d\udc98","\ud83d\udc9d","\ud83d\udc9f","\u271d","\u2721","\ud83d\udd2f","\u26ce","\u2648","\u2649","\u264a","\u264b","\u264c","\u264d","\u264e","\u264f","\u2650","\u2651","\u2652","\u2653","\ud83c\udd94","\ud83c\ude33","\ud83c\ude39","\ud83d\udcf4","\ud83d\udcf3","\ud83c\ude36","\ud83c\ude1a","\ud83c\ude38","\ud83c\ude3a","\ud83c\ude37","\u2734","\ud83c\udd9a","\ud83c\ude51","\ud83d\udcae","\ud83c\ude50","\ud83c\ude34","\ud83c\ude35","\ud83c\ude32","\ud83c\udd70","\ud83c\udd71","\ud83c\udd8e","\ud83c\udd91","\ud83c\udd7e","\ud83c\udd98","\u26d4","\ud83d\udcdb","\ud83d\udeab","\u274c","\u2b55","\ud83d\udca2","\u2668","\ud83d\udeb7","\ud83d\udeaf","\ud83d\udeb3","\ud83d\udeb1","\ud83d\udd1e","\ud83d\udcf5","\u2757","\u2755","\u2753","\u2754","\u203c","\u2049","\ud83d\udcaf","\ud83d\udd05","\ud83d\udd06","\ud83d\udd31","\u303d","\u26a0","\ud83d\udeb8","\ud83d\udd30","\u267b","\ud83c\ude2f","\ud83d\udcb9","\u2747","\u2733","\u274e","\u2705","\ud83d\udca0","\ud83c\udf00","\u27bf","\ud83c\udf10","\u24c2","\ud83c\udfe7","\ud83c\ude02","\ud83d\udec2","\ud83d\udec3","\ud83d\udec4","\ud83d\udec5","\u267f","\ud83d\udead","\ud83d\udebe","\ud83c\udd7f","\ud83d\udeb0","\ud83d\udeb9","\ud83d\udeba","\ud83d\udebc","\ud83d\udebb","\ud83d\udeae","\ud83c\udfa6","\ud83d\udcf6","\ud83c\ude01","\ud83c\udd96","\ud83c\udd97","\ud83c\udd99","\ud83c\udd92","\ud83c\udd95","\ud83c\udd93","0","1","2","3","4","5","6","7","8","9","\ud83d\udd1f","\ud83d\udd22","\u25b6","\u23e9","\u23ea","\ud83d\udd00","\ud83d\udd01","\ud83d\udd02","\u25c0","\ud83d\udd3c","\ud83d\udd3d","\u23eb","\u23ec","\u27a1","\u2b05","\u2b06","\u2b07","\u2197","\u2198","\u2199","\u2196","\u2195","\u2194","\ud83d\udd04","\u21aa","\u21a9","\u2934","\u2935","#","*","\u2139","\ud83d\udd24","\ud83d\udd21","\ud83d\udd20","\ud83d\udd23","\ud83c\udfb5","\ud83c\udfb6","\u3030","\u27b0","\u2714","\ud83d\udd03","\u2795","\u2796","\u2797","\u2716","\ud83d\udcb2","\ud83d\udcb1","\u00a9","\u00ae","\u2122","\ud83d\udd1a","\ud83d\udd19","\ud83d\udd1b","\ud83d\udd1d","\ud83d\udd1c","\u2611","\ud83d\udd18","\u26aa","\u26ab","\ud83d\udd34","\ud83d\udd35","\ud83d\udd38","\ud83d\udd39","\ud83d\udd36","\ud83d\udd37","\ud83d\udd3a","\u25aa","\u25ab","\u2b1b","\u2b1c","\ud83d\udd3b","\u25fc","\u25fb","\u25fe","\u25fd","\ud83d\udd32","\ud83d\udd33","\ud83d\udd08","\ud83d\udd09","\ud83d\udd0a","\ud83d\udd07","\ud83d\udce3","\ud83d\udce2","\ud83d\udd14","\ud83d\udd15","\ud83c\udccf","\ud83c\udc04","\u2660","\u2663","\u2665","\u2666","\ud83c\udfb4","\ud83d\udcad","\ud83d\udcac","\ud83d\udd50","\ud83d\udd51","\ud83d\udd52","\ud83d\udd53","\ud83d\udd54","\ud83d\udd55","\ud83d\udd56","\ud83d\udd57","\ud83d\udd58","\ud83d\udd59","\ud83d\udd5a","\ud83d\udd5b","\ud83d\udd5c","\ud83d\udd5d","\ud83d\udd5e","\ud83d\udd5f","\ud83d\udd60","\ud83d\udd61","\ud83d\udd62","\ud83d\udd63","\ud83d\udd64","\ud83d\udd65","\ud83d\udd66","\ud83d\udd67"));


        // A fresh outer list is made on every construction, so two instances never share category
        // lists.
        arrAllCategoryEmojis = new ArrayList<>() ;
        // The add order below fixes the category index. For example, get(0) is the recent list,
        // get(1) the smileys list and get(7) the symbols list, matching titles 0, 1 and 7.
        arrAllCategoryEmojis.add(arrDefaultRecentEmojis) ;
        arrAllCategoryEmojis.add(arrEmojiCategorySmileysPeople) ;
        arrAllCategoryEmojis.add(arrEmojiCategoryAnimalsNature) ;
        arrAllCategoryEmojis.add(arrEmojiCategoryFoodDrink) ;
        arrAllCategoryEmojis.add(arrEmojiCategoryActivity) ;
        arrAllCategoryEmojis.add(arrEmojiCategoryTravelPlaces) ;
        arrAllCategoryEmojis.add(arrEmojiCategoryObjects) ;
        // Eight adds in total, which keeps this list the same length as the title and image-name
        // lists.
        arrAllCategoryEmojis.add(arrEmojiCategorySymbols) ;



        // A HashMap keeps no order, so code that walks the entries cannot rely on insertion order.
        // Each value below is its own resizable ArrayList, so changing one key's list does not
        // affect another.
        dictExtendedKeyInfo = new HashMap<>() ;

        // Digit entries hold one string each, and the digit itself is not in its list. For
        // example, get("1") returns ["!"] and get("0") returns [")"], so the list size is 1 for
        // every digit.
        dictExtendedKeyInfo.put("1", new ArrayList<>(Arrays.asList("!")));
        dictExtendedKeyInfo.put("2", new ArrayList<>(Arrays.asList("@")));
        dictExtendedKeyInfo.put("3", new ArrayList<>(Arrays.asList("#")));
        dictExtendedKeyInfo.put("4", new ArrayList<>(Arrays.asList("$")));
        dictExtendedKeyInfo.put("5", new ArrayList<>(Arrays.asList("%")));
        dictExtendedKeyInfo.put("6", new ArrayList<>(Arrays.asList("?")));
        dictExtendedKeyInfo.put("7", new ArrayList<>(Arrays.asList("&")));
        dictExtendedKeyInfo.put("8", new ArrayList<>(Arrays.asList("*")));
        dictExtendedKeyInfo.put("9", new ArrayList<>(Arrays.asList("(")));
        dictExtendedKeyInfo.put("0", new ArrayList<>(Arrays.asList(")")));
        // For letter keys the key itself is element 0, followed by related strings. Here get("A")
        // gives 8 elements with "A" first.
        dictExtendedKeyInfo.put("A", new ArrayList<>(Arrays.asList("A", "\u00c1", "\u00c2", "\u00c4", "\u00c6", "\u00c3", "\u00c5", "\u0100")));
        // Case variants do not always have the same length: "a" has 9 elements while "A" has 8.
        // Code that pairs the two cases by index must check each size.
        dictExtendedKeyInfo.put("a", new ArrayList<>(Arrays.asList("a", "\u00e0", "\u00e1", "\u00e2", "\u00e4", "\u00e6", "\u00e3", "\u00e5", "\u0101")));
        dictExtendedKeyInfo.put("C", new ArrayList<>(Arrays.asList("C", "\u00c7", "\u0106", "\u010c")));
        dictExtendedKeyInfo.put("c", new ArrayList<>(Arrays.asList("c", "\u00e7", "\u0107", "\u010d")));
        dictExtendedKeyInfo.put("E", new ArrayList<>(Arrays.asList("E", "\u00c8", "\u00c9", "\u00ca", "\u00cb", "\u0112", "\u0116", "\u0118")));
        dictExtendedKeyInfo.put("e", new ArrayList<>(Arrays.asList("e", "\u00e8", "\u00e9", "\u00ea", "\u00eb", "\u0113", "\u0117", "\u0119")));
        dictExtendedKeyInfo.put("I", new ArrayList<>(Arrays.asList("I", "\u00ce", "\u00cf", "\u00cd", "\u012a", "\u012e", "\u00cc")));
        dictExtendedKeyInfo.put("i", new ArrayList<>(Arrays.asList("i", "\u00ee", "\u00ef", "\u00ed", "\u012b", "\u012f", "\u00ec")));
        // Shortest letter lists: the key plus one more entry, so size 2.
        dictExtendedKeyInfo.put("L", new ArrayList<>(Arrays.asList("L", "\u0141")));
        dictExtendedKeyInfo.put("l", new ArrayList<>(Arrays.asList("l", "\u0142")));
        dictExtendedKeyInfo.put("N", new ArrayList<>(Arrays.asList("N", "\u00d1", "\u0143")));
        dictExtendedKeyInfo.put("n", new ArrayList<>(Arrays.asList("n", "\u00f1", "\u0144")));
        dictExtendedKeyInfo.put("O", new ArrayList<>(Arrays.asList("O", "\u00d4", "\u00d6", "\u00d2", "\u00d3", "\u0152", "\u00d8", "\u014c", "\u00d5")));
        dictExtendedKeyInfo.put("o", new ArrayList<>(Arrays.asList("o", "\u00f4", "\u00f6", "\u00f2", "\u00f3", "\u0153", "\u00f8", "\u014d", "\u00f5")));
        dictExtendedKeyInfo.put("S", new ArrayList<>(Arrays.asList("S", "\u015a", "\u0160")));
        // Lowercase "s" has 4 elements against 3 for uppercase "S". As with the "a" and "A" pair,
        // the two cases differ in size.
        dictExtendedKeyInfo.put("s", new ArrayList<>(Arrays.asList("s", "\u00df", "\u015b", "\u0161")));
        dictExtendedKeyInfo.put("U", new ArrayList<>(Arrays.asList("U", "\u00db", "\u00dc", "\u00d9", "\u00da", "\u016a")));
        dictExtendedKeyInfo.put("u", new ArrayList<>(Arrays.asList("u", "\u00fb", "\u00fc", "\u00f9", "\u00fa", "\u016b")));
        dictExtendedKeyInfo.put("Z", new ArrayList<>(Arrays.asList("Z", "\u017d", "\u0179", "\u017b")));
        dictExtendedKeyInfo.put("z", new ArrayList<>(Arrays.asList("z", "\u017e", "\u017a", "\u017c")));
        // The only non-ASCII key. Its list starts with "$", and the key string itself comes second
        // at index 1, unlike the letter lists, where the key is at index 0. Code that assumes
        // element 0 equals the key fails here.
        dictExtendedKeyInfo.put("\u20ac", new ArrayList<>(Arrays.asList("$", "\u20ac", "\u00a3", "\u00a5", "\u20b9", "\u20a9")));

    }

}
