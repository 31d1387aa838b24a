/*
 * Gathers the attribute id lists that styled-attribute reads take, each as a public static int
 * array. When one is passed to obtainStyledAttributes, index i of the returned TypedArray holds
 * the value for element i. An id's position in its array is therefore the index callers read it
 * by, and inserting, removing or reordering entries shifts every later index. Many ids recur in
 * several arrays at different positions, so an index belongs to one array only. Fields are set
 * once while the class initializes: the literal arrays from their own initializers, the last seven
 * by taking references held in the generated R.styleable class.
 */
package app.resources;

// Attribute id arrays used when reading styled attributes.
public abstract class StyleableIds
{
    /**
     * A one-entry array, so a read with it has 0 as its only valid index. Like every field here it
     * is final only as a reference: its elements can still be written. Since readers share this
     * one array object, any such write changes what all later reads resolve.
     */
    public static final int[] styleableIdsA = {
        2130903101
    };
    /**
     * Holds 29 ids, so valid indexes run 0 to 28. The same id can sit at another index elsewhere:
     * 2130903484 is index 12 here but the only entry of styleableIdsF0. Likewise 2130903352 to
     * 2130903357 sit at indexes 3 to 8 here but 5 to 10 in styleableIdsS2.
     */
    public static final int[] styleableIdsB = {
        2130903115,
        2130903122,
        2130903123,
        2130903352,
        2130903353,
        2130903354,
        2130903355,
        2130903356,
        2130903357,
        2130903398,
        2130903427,
        2130903428,
        2130903484,
        2130903627,
        2130903635,
        2130903641,
        2130903642,
        2130903646,
        2130903658,
        2130903683,
        2130903802,
        2130903975,
        2130904029,
        2130904048,
        2130904049,
        2130904185,
        2130904189,
        2130904319,
        2130904333
    };
    /**
     * Its single id, 16842931, also opens styleableIdsUpperY, styleableIdsUpperH0 and
     * styleableIdsS1, so index 0 names that id in all four arrays; the indexes after it do not
     * match between them.
     */
    public static final int[] styleableIdsC = {
        16842931
    };
    /**
     * Holds 16843071 alone. In styleableIdsUpperE the same id is index 0, but in
     * styleableIdsUpperT it is index 11, since eleven smaller ids come first there.
     */
    public static final int[] styleableIdsD = {
        16843071
    };
    /**
     * Empty, so a read with it returns a TypedArray of length 0 and there is no index a caller can
     * read from it. styleableIdsQ, styleableIdsZ0, styleableIdsUpperA0 and styleableIdsUpperB0 are
     * empty too, each a separate array object.
     */
    public static final int[] styleableIdsE = {
        
    };
    /**
     * Five of its six ids also appear in styleableIdsB but at other positions: 2130903627 is index
     * 3 here and 13 there, 2130904333 is index 5 here and 28 there. 2130903270, at index 2, is not
     * in styleableIdsB.
     */
    public static final int[] styleableIdsF = {
        2130903115,
        2130903122,
        2130903270,
        2130903627,
        2130904189,
        2130904333
    };
    /**
     * Two ids read at indexes 0 and 1, with the smaller one first because the entries ascend.
     */
    public static final int[] styleableIdsG = {
        2130903515,
        2130903665
    };
    public static final int[] styleableIdsH = {
        2130903077,
        2130903079
    };
    public static final int[] styleableIdsI = {
        2130903093
    };
    /**
     * Eight ids starting with 16842994. That id is also index 0 of styleableIdsY1, styleableIdsZ1
     * and styleableIdsUpperP1, index 1 of styleableIdsK2 and styleableIdsA2Upper, and index 3 of
     * styleableIdsX1.
     */
    public static final int[] styleableIdsJ = {
        16842994,
        2130903187,
        2130903190,
        2130903791,
        2130903792,
        2130903971,
        2130904121,
        2130904129
    };
    /**
     * Holds the same six ids in the same order as styleableIdsC2, yet each initializer allocates
     * its own array. The two therefore compare unequal with == while Arrays.equals reports them
     * equal, and a write into one leaves the other unchanged.
     */
    public static final int[] styleableIdsK = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * 16843161 is index 1 here, index 0 in styleableIdsM and the only entry of styleableIdsD2, so
     * code reading that id has to use the index that matches the array it passed.
     */
    public static final int[] styleableIdsL = {
        16842960,
        16843161
    };
    /**
     * Four ids; the last three, 16843849 to 16843851, are consecutive and sit at indexes 1 to 3.
     */
    public static final int[] styleableIdsM = {
        16843161,
        16843849,
        16843850,
        16843851
    };
    /**
     * Nine ids; 2130903780 to 2130903782 fill indexes 5 to 7, and 2130903484, shared with several
     * other arrays, is index 3 here.
     */
    public static final int[] styleableIdsN = {
        16842964,
        16843919,
        16844096,
        2130903484,
        2130903516,
        2130903780,
        2130903781,
        2130903782,
        2130904170
    };
    /**
     * Two adjacent pairs with a gap between them: 2130904161 and 2130904162 at indexes 0 and 1,
     * 2130904166 and 2130904167 at 2 and 3.
     */
    public static final int[] styleableIdsO = {
        2130904161,
        2130904162,
        2130904166,
        2130904167
    };
    /**
     * Three consecutive ids, so index i holds 2130903777 plus i, for i from 0 to 2.
     */
    public static final int[] styleableIdsP = {
        2130903777,
        2130903778,
        2130903779
    };
    /**
     * Zero-length like styleableIdsE but a distinct object, so the two are not interchangeable by
     * identity, though either gives a read with nothing indexable.
     */
    public static final int[] styleableIdsQ = {
        
    };
    /**
     * Four ids; 2130904316 and 2130904317 are adjacent at indexes 2 and 3, after 2130904150 at
     * index 1.
     */
    public static final int[] styleableIdsR = {
        16843033,
        2130904150,
        2130904316,
        2130904317
    };
    /**
     * Four ids; 2130904310 to 2130904312 run in order at indexes 1 to 3 behind 16843074.
     */
    public static final int[] styleableIdsS = {
        16843074,
        2130904310,
        2130904311,
        2130904312
    };
    /**
     * Seven ids. 16843117 to 16843120 form a run at indexes 1 to 4, and 16843666 and 16843667
     * close the array at 5 and 6.
     */
    public static final int[] styleableIdsT = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * Twenty-two ids, indexes 0 to 21. Its last two, 2130904239 and 2130904288, are also the last
     * two of styleableIdsM2, where they sit at indexes 14 and 15 instead of 20 and 21.
     */
    public static final int[] styleableIdsU = {
        16842804,
        2130903108,
        2130903109,
        2130903110,
        2130903111,
        2130903112,
        2130903462,
        2130903463,
        2130903464,
        2130903465,
        2130903467,
        2130903468,
        2130903469,
        2130903470,
        2130903488,
        2130903566,
        2130903602,
        2130903612,
        2130903712,
        2130903784,
        2130904239,
        2130904288
    };
    /**
     * The largest literal array here, with 127 ids, so valid indexes run 0 to 126. The run from
     * 2130903040 fills indexes 2 to 14 up to 2130903052, then skips 2130903053, so index 15 holds
     * 2130903054. Counting by offset from the first id would be off by one from there on.
     */
    public static final int[] styleableIdsV = {
        16842839,
        16842926,
        2130903040,
        2130903041,
        2130903042,
        2130903043,
        2130903044,
        2130903045,
        2130903046,
        2130903047,
        2130903048,
        2130903049,
        2130903050,
        2130903051,
        2130903052,
        2130903054,
        2130903055,
        2130903056,
        2130903057,
        2130903058,
        2130903059,
        2130903060,
        2130903061,
        2130903062,
        2130903063,
        2130903064,
        2130903065,
        2130903066,
        2130903067,
        2130903068,
        2130903069,
        2130903070,
        2130903071,
        2130903072,
        2130903078,
        2130903082,
        2130903083,
        2130903084,
        2130903085,
        2130903106,
        2130903160,
        2130903179,
        2130903180,
        2130903181,
        2130903182,
        2130903183,
        2130903191,
        2130903192,
        2130903223,
        2130903234,
        2130903283,
        2130903284,
        2130903285,
        2130903287,
        2130903288,
        2130903289,
        2130903290,
        2130903315,
        2130903317,
        2130903338,
        2130903367,
        2130903418,
        2130903423,
        2130903424,
        2130903430,
        2130903435,
        2130903475,
        2130903476,
        2130903480,
        2130903481,
        2130903483,
        2130903641,
        2130903656,
        2130903787,
        2130903788,
        2130903789,
        2130903790,
        2130903793,
        2130903794,
        2130903795,
        2130903796,
        2130903797,
        2130903798,
        2130903799,
        2130903800,
        2130903801,
        2130904005,
        2130904006,
        2130904007,
        2130904028,
        2130904030,
        2130904053,
        2130904055,
        2130904056,
        2130904057,
        2130904087,
        2130904092,
        2130904094,
        2130904095,
        2130904143,
        2130904144,
        2130904202,
        2130904262,
        2130904264,
        2130904265,
        2130904266,
        2130904268,
        2130904269,
        2130904270,
        2130904271,
        2130904277,
        2130904278,
        2130904336,
        2130904337,
        2130904339,
        2130904340,
        2130904386,
        2130904396,
        2130904397,
        2130904398,
        2130904399,
        2130904400,
        2130904401,
        2130904402,
        2130904403,
        2130904404,
        2130904405
    };
    /**
     * Two ids; 2130904094 is also inside styleableIdsV, so it is readable through either array,
     * each at its own index.
     */
    public static final int[] styleableIdsW = {
        16843534,
        2130904094
    };
    /**
     * Twenty-seven ids. 2130903126 to 2130903130 occupy indexes 2 to 6, then 2130903131 is absent,
     * so 2130903132 is index 7 and the run continues to 2130903142 at index 17.
     */
    public static final int[] styleableIdsX = {
        2130903105,
        2130903116,
        2130903126,
        2130903127,
        2130903128,
        2130903129,
        2130903130,
        2130903132,
        2130903133,
        2130903134,
        2130903135,
        2130903136,
        2130903137,
        2130903138,
        2130903139,
        2130903140,
        2130903141,
        2130903142,
        2130903643,
        2130903644,
        2130903711,
        2130903860,
        2130903864,
        2130903982,
        2130903984,
        2130904384,
        2130904385
    };
    /**
     * Ten ids; 16843065 comes first because the entries ascend, leaving the nine larger ids at
     * indexes 1 to 9.
     */
    public static final int[] styleableIdsY = {
        16843065,
        2130903632,
        2130903659,
        2130903664,
        2130903909,
        2130904112,
        2130904114,
        2130904348,
        2130904351,
        2130904358
    };
    /**
     * Seventeen ids, with 2130903550 to 2130903556 at indexes 3 to 9. 2130903996 is index 13 here,
     * 17 in styleableIdsUpperB and 3 in styleableIdsW0, a case of one id holding three different
     * indexes.
     */
    public static final int[] styleableIdsZ = {
        2130903080,
        2130903124,
        2130903484,
        2130903550,
        2130903551,
        2130903552,
        2130903553,
        2130903554,
        2130903555,
        2130903556,
        2130903636,
        2130903905,
        2130903974,
        2130903996,
        2130903998,
        2130904000,
        2130904075
    };
    /**
     * Five ids ending with 2130904098 and 2130904106 at indexes 3 and 4. The same pair appears
     * side by side in many other arrays and alone as styleableIdsUpperX0.
     */
    public static final int[] styleableIdsUpperA = {
        16843072,
        2130903344,
        2130903677,
        2130904098,
        2130904106
    };
    /**
     * Twenty-four ids. Its first five match styleableIdsUpperS1 entry for entry, so indexes 0 to 4
     * agree between the two; from index 5 they part, with 2130903150 here and 2130903369 there.
     */
    public static final int[] styleableIdsUpperB = {
        16843039,
        16843040,
        16843840,
        2130903124,
        2130903149,
        2130903150,
        2130903151,
        2130903152,
        2130903153,
        2130903155,
        2130903156,
        2130903157,
        2130903158,
        2130903622,
        2130903807,
        2130903808,
        2130903809,
        2130903996,
        2130903998,
        2130904000,
        2130904004,
        2130904098,
        2130904106,
        2130904111
    };
    public static final int[] styleableIdsUpperC = {
        2130903089
    };
    public static final int[] styleableIdsUpperD = {
        2130904052,
        2130904109
    };
    /**
     * Thirteen ids. 2130903358 to 2130903364 appear with 2130903360 and 2130903363 left out, so
     * 2130903361 is index 10 here; styleableIdsUpperR1 keeps all seven and has that id at index 3.
     */
    public static final int[] styleableIdsUpperE = {
        16843071,
        16843072,
        2130903195,
        2130903196,
        2130903197,
        2130903199,
        2130903200,
        2130903201,
        2130903358,
        2130903359,
        2130903361,
        2130903362,
        2130903364
    };
    public static final int[] styleableIdsUpperF = {
        2130903203
    };
    /**
     * Six ids that styleableIdsI2 and styleableIdsJ2 also contain, but with two more ids inserted
     * before 2130903426 there; that id is index 3 here and index 5 in those arrays.
     */
    public static final int[] styleableIdsUpperG = {
        16843247,
        16843248,
        16843249,
        2130903426,
        2130904195,
        2130904196
    };
    public static final int[] styleableIdsUpperH = {
        16843016,
        2130903220,
        2130903221,
        2130903222
    };
    /**
     * Forty-two ids, indexes 0 to 41; seven smaller ids lead, so 2130903226 starts the larger
     * group at index 7.
     */
    public static final int[] styleableIdsUpperI = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130903226,
        2130903227,
        2130903231,
        2130903232,
        2130903235,
        2130903236,
        2130903237,
        2130903239,
        2130903240,
        2130903241,
        2130903242,
        2130903243,
        2130903244,
        2130903245,
        2130903250,
        2130903251,
        2130903252,
        2130903254,
        2130903263,
        2130903264,
        2130903265,
        2130903266,
        2130903267,
        2130903268,
        2130903269,
        2130903502,
        2130903633,
        2130903647,
        2130903652,
        2130904077,
        2130904098,
        2130904106,
        2130904117,
        2130904279,
        2130904289
    };
    /**
     * Seven ids; 2130904096 and 2130904132 are indexes 4 and 6 here but 2 and 3 in
     * styleableIdsUpperP0, which holds them with two other ids in front.
     */
    public static final int[] styleableIdsUpperJ = {
        2130903225,
        2130903246,
        2130903247,
        2130903248,
        2130904096,
        2130904130,
        2130904132
    };
    /**
     * Ten consecutive ids, so index i holds 2130903204 plus i; index 9, the last, holds
     * 2130903213.
     */
    public static final int[] styleableIdsUpperK = {
        2130903204,
        2130903205,
        2130903206,
        2130903207,
        2130903208,
        2130903209,
        2130903210,
        2130903211,
        2130903212,
        2130903213
    };
    public static final int[] styleableIdsUpperL = {
        2130903660,
        2130903662,
        2130903663
    };
    public static final int[] styleableIdsUpperM = {
        2130903259,
        2130903262
    };
    public static final int[] styleableIdsUpperN = {
        2130903260,
        2130903838,
        2130904097
    };
    /**
     * Twenty-four ids; 2130903518 to 2130903525 form a run at indexes 4 to 11, and 2130904319 is
     * index 18.
     */
    public static final int[] styleableIdsUpperO = {
        2130903274,
        2130903275,
        2130903276,
        2130903365,
        2130903518,
        2130903519,
        2130903520,
        2130903521,
        2130903522,
        2130903523,
        2130903524,
        2130903525,
        2130903533,
        2130903614,
        2130903863,
        2130904081,
        2130904083,
        2130904171,
        2130904319,
        2130904321,
        2130904322,
        2130904329,
        2130904332,
        2130904335
    };
    public static final int[] styleableIdsUpperP = {
        2130903721,
        2130903722
    };
    /**
     * 16843173 leads here, and the same id is index 0 of styleableIdsU0 and index 2 of
     * styleableIdsP1.
     */
    public static final int[] styleableIdsUpperQ = {
        16843173,
        16843551,
        16844359,
        2130903090,
        2130903707
    };
    public static final int[] styleableIdsUpperR = {
        2130903214,
        2130903215,
        2130903216
    };
    /**
     * Its first two ids open styleableIdsUpperT0 too, but 2130903193, index 2 here, is index 5
     * there because three ids come between.
     */
    public static final int[] styleableIdsUpperS = {
        16843015,
        2130903184,
        2130903193,
        2130903194
    };
    /**
     * A hundred and nine ids, indexes 0 to 108. It agrees with styleableIdsUpperW up to index 12,
     * but that array inserts 16843189 and 16843190 next, so 16843551 is index 13 here and 15
     * there. Each later shared id sits two or three places further on there.
     */
    public static final int[] styleableIdsUpperT = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903096,
        2130903144,
        2130903145,
        2130903146,
        2130903218,
        2130903348,
        2130903461,
        2130903582,
        2130903583,
        2130903584,
        2130903585,
        2130903586,
        2130903587,
        2130903588,
        2130903589,
        2130903590,
        2130903591,
        2130903592,
        2130903593,
        2130903594,
        2130903596,
        2130903597,
        2130903598,
        2130903599,
        2130903600,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903762,
        2130903763,
        2130903764,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903772,
        2130903773,
        2130903965,
        2130903966,
        2130904013,
        2130904021,
        2130904362,
        2130904364,
        2130904387
    };
    /**
     * Ninety ids, indexes 0 to 89. It holds much of the long run that styleableIdsUpperT and
     * styleableIdsUpperW hold, but with a different set of smaller ids ahead of it, so positions
     * within the run do not match theirs; it ends with 2130903776.
     */
    public static final int[] styleableIdsUpperU = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130903144,
        2130903145,
        2130903146,
        2130903218,
        2130903345,
        2130903348,
        2130903582,
        2130903583,
        2130903584,
        2130903585,
        2130903586,
        2130903587,
        2130903588,
        2130903589,
        2130903590,
        2130903591,
        2130903592,
        2130903593,
        2130903594,
        2130903596,
        2130903597,
        2130903598,
        2130903599,
        2130903600,
        2130903715,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903762,
        2130903763,
        2130903764,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903772,
        2130903773,
        2130903776
    };
    public static final int[] styleableIdsUpperV = {
        2130903350,
        2130904026
    };
    /**
     * A hundred and eleven ids. Besides the two extra leading ids, it carries 2130903417 right
     * after 2130903348 and stops at 2130904364, lacking the 2130904387 that ends
     * styleableIdsUpperT.
     */
    public static final int[] styleableIdsUpperW = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903096,
        2130903144,
        2130903145,
        2130903146,
        2130903218,
        2130903348,
        2130903417,
        2130903461,
        2130903582,
        2130903583,
        2130903584,
        2130903585,
        2130903586,
        2130903587,
        2130903588,
        2130903589,
        2130903590,
        2130903591,
        2130903592,
        2130903593,
        2130903594,
        2130903596,
        2130903597,
        2130903598,
        2130903599,
        2130903600,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903762,
        2130903763,
        2130903764,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903772,
        2130903773,
        2130903965,
        2130903966,
        2130904013,
        2130904021,
        2130904362,
        2130904364
    };
    public static final int[] styleableIdsUpperX = {
        2130903706,
        2130904169
    };
    /**
     * Seven ids; 2130903765, which the long runs in styleableIdsUpperT, styleableIdsUpperU and
     * styleableIdsUpperW skip, is present here at index 4.
     */
    public static final int[] styleableIdsUpperY = {
        16842931,
        2130903718,
        2130903719,
        2130903720,
        2130903765,
        2130903774,
        2130903775
    };
    /**
     * Nine ids; 2130903392 to 2130903397 fill indexes 1 to 6 and 2130903398 is left out, that id
     * sitting in styleableIdsB instead, so index 7 holds 2130903399.
     */
    public static final int[] styleableIdsUpperZ = {
        2130903104,
        2130903392,
        2130903393,
        2130903394,
        2130903395,
        2130903396,
        2130903397,
        2130903399,
        2130903400
    };
    /**
     * Twenty-two consecutive ids, so index i holds 2130903436 plus i for i from 0 to 21; an id
     * added in the middle would shift every index after it.
     */
    public static final int[] styleableIdsA0 = {
        2130903436,
        2130903437,
        2130903438,
        2130903439,
        2130903440,
        2130903441,
        2130903442,
        2130903443,
        2130903444,
        2130903445,
        2130903446,
        2130903447,
        2130903448,
        2130903449,
        2130903450,
        2130903451,
        2130903452,
        2130903453,
        2130903454,
        2130903455,
        2130903456,
        2130903457
    };
    public static final int[] styleableIdsB0 = {
        2130903401
    };
    public static final int[] styleableIdsC0 = {
        2130903406,
        2130903407
    };
    public static final int[] styleableIdsD0 = {
        16843250,
        16843251,
        16843252,
        16843253,
        16843254,
        16843255,
        2130903419,
        2130903420,
        2130903421,
        2130903425,
        2130903978,
        2130904031
    };
    public static final int[] styleableIdsE0 = {
        2130903102,
        2130903103,
        2130903143,
        2130903282,
        2130903466,
        2130903621,
        2130904142,
        2130904291
    };
    /**
     * The single id 2130903484, the same id that sits at index 12 of styleableIdsB; here it is
     * read at index 0.
     */
    public static final int[] styleableIdsF0 = {
        2130903484
    };
    /**
     * Holds 2130904382 alone; it is also the last entry of styleableIdsUpperK0, at index 4.
     */
    public static final int[] styleableIdsG0 = {
        2130904382
    };
    public static final int[] styleableIdsH0 = {
        2130903273,
        2130903484,
        2130903526,
        2130903527,
        2130903633,
        2130904117,
        2130904122
    };
    /**
     * Its first entry, 2130903147, is the whole of styleableIdsM0, so index 0 means the same id in
     * both arrays while index 1 exists only here.
     */
    public static final int[] styleableIdsI0 = {
        2130903147,
        2130903148
    };
    public static final int[] styleableIdsJ0 = {
        2130903619,
        2130903620
    };
    /**
     * Sixteen consecutive ids: index i holds 2130903534 plus i, so index 15 holds 2130903549.
     */
    public static final int[] styleableIdsK0 = {
        2130903534,
        2130903535,
        2130903536,
        2130903537,
        2130903538,
        2130903539,
        2130903540,
        2130903541,
        2130903542,
        2130903543,
        2130903544,
        2130903545,
        2130903546,
        2130903547,
        2130903548,
        2130903549
    };
    /**
     * Seventeen ids, indexes 0 to 16. It begins with 16842766, which also opens styleableIdsD1,
     * styleableIdsUpperP0, styleableIdsUpperT1 and styleableIdsO2.
     */
    public static final int[] styleableIdsL0 = {
        16842766,
        2130903124,
        2130903125,
        2130903159,
        2130903484,
        2130903502,
        2130903557,
        2130903558,
        2130903633,
        2130903645,
        2130903862,
        2130904046,
        2130904077,
        2130904098,
        2130904106,
        2130904117,
        2130904379
    };
    public static final int[] styleableIdsM0 = {
        2130903147
    };
    public static final int[] styleableIdsN0 = {
        2130903694,
        2130903785
    };
    /**
     * Eight consecutive ids, index i holding 2130903603 plus i.
     */
    public static final int[] styleableIdsO0 = {
        2130903603,
        2130903604,
        2130903605,
        2130903606,
        2130903607,
        2130903608,
        2130903609,
        2130903610
    };
    /**
     * Ten ids; 2130903601 at index 5 is followed by 2130903611 to 2130903613 at indexes 6 to 8, so
     * the gap between them leaves no index for the ids in between.
     */
    public static final int[] styleableIdsP0 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130903601,
        2130903611,
        2130903612,
        2130903613,
        2130904369
    };
    public static final int[] styleableIdsQ0 = {
        16843017,
        16843264,
        2130903616
    };
    /**
     * Three ids. Removing 16842960 from the middle gives styleableIdsS0, so 16842961 is index 2
     * here but index 1 there.
     */
    public static final int[] styleableIdsR0 = {
        16842755,
        16842960,
        16842961
    };
    public static final int[] styleableIdsS0 = {
        16842755,
        16842961
    };
    /**
     * Twelve ids; the last four, 16844048 to 16844051, are consecutive at indexes 8 to 11.
     */
    public static final int[] styleableIdsT0 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    public static final int[] styleableIdsU0 = {
        16843173,
        16844052
    };
    public static final int[] styleableIdsV0 = {
        2130903092,
        2130903178,
        2130903366,
        2130903387,
        2130903994,
        2130904078,
        2130904079,
        2130904080,
        2130904389
    };
    /**
     * Eight ids sharing 2130903807 to 2130903809, 2130903996, 2130903998, 2130904000 and
     * 2130904004 with styleableIdsUpperB, where the same ids sit thirteen or fourteen places
     * later.
     */
    public static final int[] styleableIdsW0 = {
        2130903807,
        2130903808,
        2130903809,
        2130903996,
        2130903998,
        2130904000,
        2130904002,
        2130904004
    };
    /**
     * Eighteen ids. styleableIdsU2 equals this array without its first entry, so element i there
     * is element i + 1 here: 16843770 is index 10 here and 9 there.
     */
    public static final int[] styleableIdsX0 = {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903391,
        2130903618,
        2130903965,
        2130903967,
        2130904362,
        2130904364
    };
    /**
     * Twenty ids; its first sixteen match styleableIdsUpperD0 exactly. Then the tails differ by
     * one: 2130904391 is index 16 here and 17 in styleableIdsUpperD0, because that array inserts
     * 2130904390 first.
     */
    public static final int[] styleableIdsY0 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903391,
        2130903618,
        2130903965,
        2130903967,
        2130904362,
        2130904364,
        2130904391,
        2130904392,
        2130904393,
        2130904394
    };
    /**
     * Another zero-length array; a read with it yields a TypedArray with no index to read.
     */
    public static final int[] styleableIdsZ0 = {
        
    };
    public static final int[] styleableIdsUpperA0 = {
        
    };
    public static final int[] styleableIdsUpperB0 = {
        
    };
    /**
     * Twelve ids; 2130904015 to 2130904018 fill indexes 6 to 9 in order.
     */
    public static final int[] styleableIdsUpperC0 = {
        2130903391,
        2130903461,
        2130903618,
        2130903704,
        2130903967,
        2130904013,
        2130904015,
        2130904016,
        2130904017,
        2130904018,
        2130904133,
        2130904362
    };
    public static final int[] styleableIdsUpperD0 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903391,
        2130903618,
        2130903965,
        2130903967,
        2130904362,
        2130904364,
        2130904390,
        2130904391,
        2130904392,
        2130904393
    };
    /**
     * Ten ids ending with the run 2130904366 to 2130904368 at indexes 7 to 9.
     */
    public static final int[] styleableIdsUpperE0 = {
        2130903618,
        2130903967,
        2130903968,
        2130903969,
        2130903985,
        2130903987,
        2130903988,
        2130904366,
        2130904367,
        2130904368
    };
    /**
     * Sixty-seven ids. Its run from 2130903723 covers indexes 14 to 44, then skips 2130903754, so
     * 2130903755 is index 45. It later skips 2130903765 as well and ends with four ids outside
     * that run.
     */
    public static final int[] styleableIdsUpperF0 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130903144,
        2130903145,
        2130903146,
        2130903218,
        2130903348,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903762,
        2130903763,
        2130903764,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903772,
        2130903773,
        2130903861,
        2130903866,
        2130903908,
        2130903912
    };
    public static final int[] styleableIdsUpperG0 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130903428,
        2130903433,
        2130903903,
        2130904115
    };
    public static final int[] styleableIdsUpperH0 = {
        16842931,
        16842996,
        16842997,
        16843137
    };
    /**
     * Three ids; its last, 2130904357, is also the last entry of styleableIdsUpperT1, at index 32
     * there.
     */
    public static final int[] styleableIdsUpperI0 = {
        2130903657,
        2130903661,
        2130904357
    };
    public static final int[] styleableIdsUpperJ0 = {
        16843436,
        16843437
    };
    /**
     * Five ids: the four of styleableIdsO1 in the same order at indexes 0 to 3, plus 2130904382 at
     * index 4. Indexes 0 to 3 carry over between the two arrays, and index 4 exists only here.
     */
    public static final int[] styleableIdsUpperK0 = {
        16842930,
        16843256,
        2130903503,
        2130903504,
        2130904382
    };
    public static final int[] styleableIdsUpperL0 = {
        2130903117,
        2130903118,
        2130903119,
        2130903120,
        2130903124
    };
    /**
     * Six consecutive ids, index i holding 2130903810 plus i.
     */
    public static final int[] styleableIdsUpperM0 = {
        2130903810,
        2130903811,
        2130903812,
        2130903813,
        2130903814,
        2130903815
    };
    public static final int[] styleableIdsUpperN0 = {
        16843296,
        16843916,
        2130903474,
        2130904125,
        2130904126,
        2130904127,
        2130904128
    };
    /**
     * Twenty-two ids; 16843191 to 16843194 at indexes 1 to 4 also lead styleableIdsUpperR0, where
     * they are indexes 0 to 3.
     */
    public static final int[] styleableIdsUpperO0 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130903124,
        2130903125,
        2130903375,
        2130903484,
        2130903646,
        2130903648,
        2130903649,
        2130903650,
        2130903653,
        2130903654,
        2130904077,
        2130904098,
        2130904106,
        2130904177,
        2130904178,
        2130904334
    };
    public static final int[] styleableIdsUpperP0 = {
        16842766,
        2130903224,
        2130904096,
        2130904132
    };
    /**
     * Eleven ids; 2130903402 to 2130903405 sit at indexes 2 to 5 and 2130904406 to 2130904408
     * close the array at 8 to 10.
     */
    public static final int[] styleableIdsUpperQ0 = {
        16843277,
        2130903124,
        2130903402,
        2130903403,
        2130903404,
        2130903405,
        2130903981,
        2130904054,
        2130904406,
        2130904407,
        2130904408
    };
    public static final int[] styleableIdsUpperR0 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130903675,
        2130903687,
        2130903688,
        2130903695,
        2130903696,
        2130903701
    };
    public static final int[] styleableIdsUpperS0 = {
        16843237,
        2130903198,
        2130903226,
        2130903228,
        2130903229,
        2130903230,
        2130903231,
        2130904077,
        2130904098,
        2130904106,
        2130904163,
        2130904177,
        2130904178
    };
    public static final int[] styleableIdsUpperT0 = {
        16843015,
        2130903184,
        2130903186,
        2130903188,
        2130903189,
        2130903193,
        2130903217,
        2130903233,
        2130903505,
        2130903512,
        2130904381
    };
    public static final int[] styleableIdsUpperU0 = {
        2130904164,
        2130904165
    };
    public static final int[] styleableIdsUpperV0 = {
        2130903429,
        2130903431,
        2130903432,
        2130903434,
        2130903713
    };
    /**
     * Two ids. Its second, 2130904381, is index 1 here, the whole of styleableIdsH2 at index 0,
     * and the last entry of styleableIdsUpperT0 at index 10.
     */
    public static final int[] styleableIdsUpperW0 = {
        2130903193,
        2130904381
    };
    /**
     * Just the pair 2130904098 and 2130904106 at indexes 0 and 1. In the larger arrays that carry
     * the pair it lands at other indexes, for example 3 and 4 in styleableIdsUpperA.
     */
    public static final int[] styleableIdsUpperX0 = {
        2130904098,
        2130904106
    };
    /**
     * Seven ids in two runs: 2130904295 to 2130904298 at indexes 0 to 3 and 2130904352 to
     * 2130904354 at 4 to 6.
     */
    public static final int[] styleableIdsUpperY0 = {
        2130904295,
        2130904296,
        2130904297,
        2130904298,
        2130904352,
        2130904353,
        2130904354
    };
    /**
     * Differs from styleableIdsA1 only at index 0, 16843958 here and 16842804 there; indexes 1 and
     * 2 hold the same two ids in both.
     */
    public static final int[] styleableIdsUpperZ0 = {
        16843958,
        16844159,
        2130903784
    };
    public static final int[] styleableIdsA1 = {
        16842804,
        16844159,
        2130903784
    };
    public static final int[] styleableIdsB1 = {
        2130903124,
        2130903261,
        2130903705
    };
    public static final int[] styleableIdsC1 = {
        2130903803,
        2130903805,
        2130903974,
        2130904186,
        2130904320
    };
    public static final int[] styleableIdsD1 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * Twenty-three ids; index 13 holds 2130903053, the id that styleableIdsV skips in its run.
     */
    public static final int[] styleableIdsE1 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130903053,
        2130903073,
        2130903075,
        2130903091,
        2130903351,
        2130903653,
        2130903654,
        2130903983,
        2130904113,
        2130904342
    };
    public static final int[] styleableIdsF1 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130904045,
        2130904179
    };
    public static final int[] styleableIdsG1 = {
        2130903927,
        2130903928,
        2130903929,
        2130903930,
        2130903931,
        2130903932
    };
    public static final int[] styleableIdsH1 = {
        2130903096,
        2130903461,
        2130903964,
        2130903966,
        2130904013,
        2130904362
    };
    public static final int[] styleableIdsI1 = {
        2130903986,
        2130903989
    };
    public static final int[] styleableIdsJ1 = {
        2130903099,
        2130903388,
        2130903715,
        2130903933,
        2130903965,
        2130904118
    };
    public static final int[] styleableIdsK1 = {
        2130903408,
        2130903716
    };
    public static final int[] styleableIdsL1 = {
        2130904236,
        2130904237,
        2130904238
    };
    /**
     * Thirty-six consecutive ids: index i holds 2130903867 plus i, so valid indexes run 0 to 35
     * and index 35 holds 2130903902.
     */
    public static final int[] styleableIdsM1 = {
        2130903867,
        2130903868,
        2130903869,
        2130903870,
        2130903871,
        2130903872,
        2130903873,
        2130903874,
        2130903875,
        2130903876,
        2130903877,
        2130903878,
        2130903879,
        2130903880,
        2130903881,
        2130903882,
        2130903883,
        2130903884,
        2130903885,
        2130903886,
        2130903887,
        2130903888,
        2130903889,
        2130903890,
        2130903891,
        2130903892,
        2130903893,
        2130903894,
        2130903895,
        2130903896,
        2130903897,
        2130903898,
        2130903899,
        2130903900,
        2130903901,
        2130903902
    };
    /**
     * Fourteen consecutive ids, index i holding 2130903913 plus i, up to 2130903926 at index 13.
     */
    public static final int[] styleableIdsN1 = {
        2130903913,
        2130903914,
        2130903915,
        2130903916,
        2130903917,
        2130903918,
        2130903919,
        2130903920,
        2130903921,
        2130903922,
        2130903923,
        2130903924,
        2130903925,
        2130903926
    };
    public static final int[] styleableIdsO1 = {
        16842930,
        16843256,
        2130903503,
        2130903504
    };
    public static final int[] styleableIdsP1 = {
        16843093,
        16843097,
        16843173,
        2130903806,
        2130904098
    };
    public static final int[] styleableIdsQ1 = {
        2130903076,
        2130903124,
        2130903484,
        2130903673,
        2130903674,
        2130903679,
        2130903680,
        2130903684,
        2130903685,
        2130903686,
        2130903698,
        2130903699,
        2130903700,
        2130903701,
        2130903710,
        2130903904
    };
    public static final int[] styleableIdsR1 = {
        2130903626,
        2130903682,
        2130903906,
        2130903996,
        2130904002,
        2130904004,
        2130904098,
        2130904106
    };
    /**
     * Thirty-six ids, indexes 0 to 35; it shares 16842931 at index 0 with styleableIdsC and ends
     * with 2130904343 at index 35.
     */
    public static final int[] styleableIdsS1 = {
        16842931,
        16842964,
        16842973,
        16843039,
        2130903162,
        2130903431,
        2130903432,
        2130903472,
        2130903484,
        2130903626,
        2130903674,
        2130903676,
        2130903678,
        2130903679,
        2130903680,
        2130903681,
        2130903686,
        2130903687,
        2130903688,
        2130903689,
        2130903690,
        2130903691,
        2130903692,
        2130903693,
        2130903697,
        2130903699,
        2130903701,
        2130903702,
        2130903904,
        2130904098,
        2130904106,
        2130904180,
        2130904181,
        2130904182,
        2130904183,
        2130904343
    };
    public static final int[] styleableIdsT1 = {
        2130903258,
        2130904235
    };
    public static final int[] styleableIdsU1 = {
        2130903458,
        2130903459,
        2130903460,
        2130903783,
        2130903857,
        2130903865,
        2130903970,
        2130903979,
        2130903990,
        2130904344,
        2130904345,
        2130904346
    };
    public static final int[] styleableIdsV1 = {
        16843126,
        16843465,
        2130903993
    };
    public static final int[] styleableIdsW1 = {
        2130904160
    };
    /**
     * Thirty-six ids. 2130904319 is index 34 here, 27 in styleableIdsB, 18 in styleableIdsUpperO
     * and 21 in styleableIdsS2.
     */
    public static final int[] styleableIdsX1 = {
        16842754,
        16842765,
        16842766,
        16842994,
        16843233,
        16843238,
        16843240,
        16843241,
        16843242,
        16843243,
        16843244,
        16843245,
        16843246,
        16843491,
        16844124,
        16844129,
        2130903086,
        2130903088,
        2130903413,
        2130903416,
        2130903489,
        2130903491,
        2130903617,
        2130903646,
        2130903651,
        2130903672,
        2130903703,
        2130903714,
        2130903991,
        2130904020,
        2130904093,
        2130904110,
        2130904131,
        2130904194,
        2130904319,
        2130904395
    };
    /**
     * Equal element for element to styleableIdsZ1, but a separate array: each initializer creates
     * its own, so == between them is false and changing one does not change the other.
     */
    public static final int[] styleableIdsY1 = {
        16842994,
        16843049,
        16843050,
        2130903087
    };
    public static final int[] styleableIdsZ1 = {
        16842994,
        16843049,
        16843050,
        2130903087
    };
    public static final int[] styleableIdsUpperA1 = {
        16843239,
        2130903666,
        2130903992
    };
    public static final int[] styleableIdsUpperB1 = {
        16843039,
        16843040,
        2130903861,
        2130903866
    };
    /**
     * Seventeen ids; 2130904032 to 2130904041 fill indexes 4 to 13 in one run.
     */
    public static final int[] styleableIdsUpperC1 = {
        2130903219,
        2130903422,
        2130903477,
        2130903482,
        2130904032,
        2130904033,
        2130904034,
        2130904035,
        2130904036,
        2130904037,
        2130904038,
        2130904039,
        2130904040,
        2130904041,
        2130904091,
        2130904200,
        2130904201
    };
    public static final int[] styleableIdsUpperD1 = {
        2130903999
    };
    public static final int[] styleableIdsUpperE1 = {
        16842972,
        16843551,
        2130903754,
        2130903965,
        2130904387
    };
    public static final int[] styleableIdsUpperF1 = {
        2130904069
    };
    public static final int[] styleableIdsUpperG1 = {
        2130903838
    };
    public static final int[] styleableIdsUpperH1 = {
        2130903910,
        2130904383
    };
    /**
     * Eleven consecutive ids: index i holds 2130904058 plus i.
     */
    public static final int[] styleableIdsUpperI1 = {
        2130904058,
        2130904059,
        2130904060,
        2130904061,
        2130904062,
        2130904063,
        2130904064,
        2130904065,
        2130904066,
        2130904067,
        2130904068
    };
    public static final int[] styleableIdsUpperJ1 = {
        2130903995,
        2130904003
    };
    /**
     * Twelve ids; 2130903559 to 2130903563 fill indexes 3 to 7.
     */
    public static final int[] styleableIdsUpperK1 = {
        16842948,
        16842987,
        16842993,
        2130903559,
        2130903560,
        2130903561,
        2130903562,
        2130903563,
        2130903717,
        2130904076,
        2130904141,
        2130904151
    };
    public static final int[] styleableIdsUpperL1 = {
        2130903667
    };
    public static final int[] styleableIdsUpperM1 = {
        2130903154
    };
    public static final int[] styleableIdsUpperN1 = {
        16842804,
        16843087,
        16843088,
        2130903124,
        2130903409,
        2130903411,
        2130903484,
        2130903615,
        2130903634,
        2130903974,
        2130904177,
        2130904178,
        2130904318
    };
    /**
     * Twenty-nine ids, indexes 0 to 28; 2130904084 to 2130904086 sit together at 22 to 24.
     */
    public static final int[] styleableIdsUpperO1 = {
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130903094,
        2130903095,
        2130903107,
        2130903114,
        2130903124,
        2130903263,
        2130903343,
        2130903410,
        2130903623,
        2130903626,
        2130903634,
        2130903655,
        2130903714,
        2130904050,
        2130904051,
        2130904084,
        2130904085,
        2130904086,
        2130904184,
        2130904193,
        2130904380,
        2130904388
    };
    public static final int[] styleableIdsUpperP1 = {
        16842994,
        16843062,
        2130903081,
        2130903907,
        2130904090,
        2130904119,
        2130904378
    };
    /**
     * Ten ids with one gap: 2130903370 to 2130903374 at indexes 0 to 4, then 2130903375 is
     * missing, so index 5 holds 2130903376 and index 9 holds 2130903380. The missing id is in
     * styleableIdsUpperO0 instead.
     */
    public static final int[] styleableIdsUpperQ1 = {
        2130903370,
        2130903371,
        2130903372,
        2130903373,
        2130903374,
        2130903376,
        2130903377,
        2130903378,
        2130903379,
        2130903380
    };
    public static final int[] styleableIdsUpperR1 = {
        2130903358,
        2130903359,
        2130903360,
        2130903361,
        2130903362,
        2130903363,
        2130903364,
        2130904098,
        2130904106,
        2130904177,
        2130904178
    };
    public static final int[] styleableIdsUpperS1 = {
        16843039,
        16843040,
        16843840,
        2130903124,
        2130903149,
        2130903369,
        2130904098,
        2130904106
    };
    /**
     * Thirty-three ids made of several short runs, such as 2130904305 to 2130904309 at indexes 19
     * to 23.
     */
    public static final int[] styleableIdsUpperT1 = {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130903624,
        2130903625,
        2130903708,
        2130903709,
        2130903911,
        2130904134,
        2130904135,
        2130904136,
        2130904292,
        2130904293,
        2130904294,
        2130904299,
        2130904300,
        2130904301,
        2130904305,
        2130904306,
        2130904307,
        2130904308,
        2130904309,
        2130904313,
        2130904314,
        2130904315,
        2130904348,
        2130904349,
        2130904350,
        2130904355,
        2130904356,
        2130904357
    };
    public static final int[] styleableIdsUpperU1 = {
        2130904172,
        2130904173,
        2130904174,
        2130904175,
        2130904176
    };
    public static final int[] styleableIdsUpperV1 = {
        2130904138,
        2130904139,
        2130904140
    };
    public static final int[] styleableIdsUpperW1 = {
        16843039,
        2130903074,
        2130903097,
        2130903121,
        2130903124,
        2130903125,
        2130903484,
        2130903858,
        2130904098,
        2130904106
    };
    public static final int[] styleableIdsUpperX1 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130904029
    };
    public static final int[] styleableIdsUpperY1 = {
        2130904047,
        2130904088,
        2130904089
    };
    /**
     * Seven ids ending with 2130904145 to 2130904148 at indexes 3 to 6; styleableIdsA2 ends with
     * the same four at indexes 1 to 4.
     */
    public static final int[] styleableIdsUpperZ1 = {
        2130903257,
        2130903564,
        2130903565,
        2130904145,
        2130904146,
        2130904147,
        2130904148
    };
    public static final int[] styleableIdsA2 = {
        2130904022,
        2130904145,
        2130904146,
        2130904147,
        2130904148
    };
    public static final int[] styleableIdsB2 = {
        16842960,
        2130903349
    };
    public static final int[] styleableIdsC2 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] styleableIdsD2 = {
        16843161
    };
    public static final int[] styleableIdsE2 = {
        2130903412
    };
    public static final int[] styleableIdsF2 = {
        2130904197
    };
    public static final int[] styleableIdsG2 = {
        16843044,
        16843045,
        16843074,
        2130904120,
        2130904149,
        2130904198,
        2130904199,
        2130904203,
        2130904302,
        2130904303,
        2130904304,
        2130904347,
        2130904359,
        2130904360
    };
    public static final int[] styleableIdsH2 = {
        2130904381
    };
    /**
     * Ten ids, the same ones in the same order as styleableIdsJ2, held in a distinct array object.
     */
    public static final int[] styleableIdsI2 = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130903426,
        2130904195,
        2130904196,
        2130904204,
        2130904205
    };
    public static final int[] styleableIdsJ2 = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130903426,
        2130904195,
        2130904196,
        2130904204,
        2130904205
    };
    public static final int[] styleableIdsK2 = {
        16842754,
        16842994,
        16843087
    };
    /**
     * Twenty-seven ids. 2130904206 to 2130904227 fill indexes 0 to 21, then 2130904228 and
     * 2130904231 are absent. Index 22 therefore holds 2130904229, index 24 holds 2130904232, and
     * index 26, the last, holds 2130904234.
     */
    public static final int[] styleableIdsL2 = {
        2130904206,
        2130904207,
        2130904208,
        2130904209,
        2130904210,
        2130904211,
        2130904212,
        2130904213,
        2130904214,
        2130904215,
        2130904216,
        2130904217,
        2130904218,
        2130904219,
        2130904220,
        2130904221,
        2130904222,
        2130904223,
        2130904224,
        2130904225,
        2130904226,
        2130904227,
        2130904229,
        2130904230,
        2130904232,
        2130904233,
        2130904234
    };
    public static final int[] styleableIdsM2 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130903602,
        2130903612,
        2130904239,
        2130904288
    };
    public static final int[] styleableIdsN2 = {
        2130904283
    };
    /**
     * Seventy-four ids, indexes 0 to 73. 2130903167 to 2130903177 form a run at indexes 7 to 17,
     * after seven smaller ids.
     */
    public static final int[] styleableIdsO2 = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130903167,
        2130903168,
        2130903169,
        2130903170,
        2130903171,
        2130903172,
        2130903173,
        2130903174,
        2130903175,
        2130903176,
        2130903177,
        2130903381,
        2130903382,
        2130903383,
        2130903384,
        2130903385,
        2130903386,
        2130903389,
        2130903390,
        2130903492,
        2130903493,
        2130903494,
        2130903495,
        2130903496,
        2130903497,
        2130903498,
        2130903499,
        2130903506,
        2130903507,
        2130903508,
        2130903509,
        2130903510,
        2130903511,
        2130903513,
        2130903514,
        2130903517,
        2130903628,
        2130903629,
        2130903630,
        2130903631,
        2130903637,
        2130903638,
        2130903639,
        2130903640,
        2130904008,
        2130904009,
        2130904010,
        2130904011,
        2130904012,
        2130904023,
        2130904024,
        2130904025,
        2130904042,
        2130904043,
        2130904044,
        2130904098,
        2130904106,
        2130904153,
        2130904154,
        2130904155,
        2130904156,
        2130904157,
        2130904158,
        2130904159,
        2130904190,
        2130904191,
        2130904192
    };
    public static final int[] styleableIdsP2 = {
        16842804,
        2130903500,
        2130903501
    };
    /**
     * Four consecutive ids starting at 2130904374. styleableIdsR2, declared after it, holds the
     * four ids just below, 2130904370 to 2130904373, so declaration order here does not follow id
     * order.
     */
    public static final int[] styleableIdsQ2 = {
        2130904374,
        2130904375,
        2130904376,
        2130904377
    };
    public static final int[] styleableIdsR2 = {
        2130904370,
        2130904371,
        2130904372,
        2130904373
    };
    /**
     * Thirty ids. 2130904323 to 2130904328 sit at indexes 22 to 27, then 2130904329 is left out,
     * so 2130904330 is index 28.
     */
    public static final int[] styleableIdsS2 = {
        16842927,
        16843072,
        2130903185,
        2130903271,
        2130903272,
        2130903352,
        2130903353,
        2130903354,
        2130903355,
        2130903356,
        2130903357,
        2130903802,
        2130903804,
        2130903859,
        2130903904,
        2130903972,
        2130903973,
        2130904029,
        2130904185,
        2130904187,
        2130904188,
        2130904319,
        2130904323,
        2130904324,
        2130904325,
        2130904326,
        2130904327,
        2130904328,
        2130904330,
        2130904331
    };
    public static final int[] styleableIdsT2 = {
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130903124,
        2130904116
    };
    public static final int[] styleableIdsU2 = {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840
    };
    public static final int[] styleableIdsV2 = {
        16842960,
        2130903113,
        2130903346,
        2130903347,
        2130903478,
        2130903716,
        2130903962,
        2130904013,
        2130904152,
        2130904361,
        2130904363
    };
    public static final int[] styleableIdsW2 = {
        2130903349,
        2130904071,
        2130904072,
        2130904073,
        2130904074
    };
    public static final int[] styleableIdsX2 = {
        16842752,
        16842970,
        2130903997,
        2130904001,
        2130904290
    };
    public static final int[] styleableIdsY2 = {
        16842964,
        2130903124,
        2130903125
    };
    public static final int[] styleableIdsZ2 = {
        16842948
    };
    /**
     * Three ids; 16842994 and 16842995 are adjacent at indexes 1 and 2.
     */
    public static final int[] styleableIdsA2Upper = {
        16842960,
        16842994,
        16842995
    };
    // Styleables the custom widgets read, in the index order their code uses.
    public static final int[] dial = com.gartaro.alratro2.R.styleable.Dial;
    /**
     * Refers to the array object held in the generated R.styleable class, not a copy, so its
     * contents here and there are always identical. The reference is read when this class
     * initializes, which initializes that class too, since an int array is never a compile-time
     * constant that could be inlined.
     */
    public static final int[] circularButton = com.gartaro.alratro2.R.styleable.CircularButton;
    /**
     * Shares the generated array, so its index order is whatever the generated class fixes; this
     * class declares no index constants for it.
     */
    public static final int[] multiModeButton = com.gartaro.alratro2.R.styleable.MultiModeButton;
    /**
     * Same aliasing as the fields above: a write through either name changes the one shared array.
     */
    public static final int[] rectangularButton = com.gartaro.alratro2.R.styleable.RectangularButton;
    /**
     * Takes the generated reference once; reassigning the generated field afterwards would not
     * redirect this final field.
     */
    public static final int[] colourDots = com.gartaro.alratro2.R.styleable.ColourDots;
    /**
     * Named Slider here while the generated field it takes is LRSlider; the two names refer to one
     * array object.
     */
    public static final int[] Slider = com.gartaro.alratro2.R.styleable.LRSlider;
    /**
     * Capitalised like the generated field whose reference it holds; final stops the field from
     * being redirected but not its elements from being written.
     */
    public static final int[] ButtonBar = com.gartaro.alratro2.R.styleable.ButtonBar;
}
