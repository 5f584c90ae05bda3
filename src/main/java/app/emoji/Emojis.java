package app.emoji;

/**
 * Holds one fixed table of emoji factories, built once when the class is first initialized. The
 * class is abstract and has no instance members, so it is used only through its static field.
 */
public abstract class Emojis {
    /**
     * Entries are read by index, so each factory's position is part of the contract. Inserting or
     * reordering entries shifts every later index and changes what a stored index refers to. The
     * array itself is exposed, so a write through this field changes it for every reader.
     */
    public static final EmojiFactory[] EMOJIS;
    
    static {
        // The length must equal the highest index assigned plus one (208 + 1 = 209). Growing the
        // table means raising this number too. A larger size with no assignment leaves trailing
        // null slots. An index past the end throws ArrayIndexOutOfBoundsException during class
        // initialization, which leaves the class unusable.
        EmojiFactory[] emojiArr = new EmojiFactory[209];

        // Keycap entries are built from a two-char string: a base character followed by U+20E3.
        // Such a sequence cannot be a single code point or char, hence fromString rather than the
        // other factories.
        emojiArr[0]  = EmojiFactory.fromString("1\u20E3");
        emojiArr[1]  = EmojiFactory.fromString("2\u20E3");
        emojiArr[2]  = EmojiFactory.fromString("3\u20E3");
        emojiArr[3]  = EmojiFactory.fromString("4\u20E3");
        emojiArr[4]  = EmojiFactory.fromString("5\u20E3");
        emojiArr[5]  = EmojiFactory.fromString("6\u20E3");
        emojiArr[6]  = EmojiFactory.fromString("7\u20E3");
        emojiArr[7]  = EmojiFactory.fromString("8\u20E3");
        emojiArr[8]  = EmojiFactory.fromString("9\u20E3");
        // The zero keycap sits at index 9, after one through nine. So digits 1 to 9 are at index d
        // - 1, and zero is not at index 0.
        emojiArr[9]  = EmojiFactory.fromString("0\u20E3");
        // fromCodePoint is used for values above 65535, which do not fit in one char. For example,
        // 128287 is 0x1F51F, which takes a surrogate pair of two chars in UTF-16.
        emojiArr[10] = EmojiFactory.fromCodePoint(128287);
        emojiArr[11] = EmojiFactory.fromCodePoint(128290);
        // The '#' keycap is built the same two-char way as the digit keycaps but sits at index 12,
        // not next to them.
        emojiArr[12] = EmojiFactory.fromString("#\u20E3");
        emojiArr[13] = EmojiFactory.fromCodePoint(128291);
        // fromChar is used only for values up to 65535. The cast to char keeps just the low 16
        // bits, so a value above 65535 passed here would silently wrap to another character; such
        // values must go through fromCodePoint.
        emojiArr[14] = EmojiFactory.fromChar((char) 11014);
        emojiArr[15] = EmojiFactory.fromChar((char) 11015);
        emojiArr[16] = EmojiFactory.fromChar((char) 11013);
        emojiArr[17] = EmojiFactory.fromChar((char) 10145);
        emojiArr[18] = EmojiFactory.fromCodePoint(128288);
        emojiArr[19] = EmojiFactory.fromCodePoint(128289);
        emojiArr[20] = EmojiFactory.fromCodePoint(128292);
        emojiArr[21] = EmojiFactory.fromChar((char) 8599);
        emojiArr[22] = EmojiFactory.fromChar((char) 8598);
        emojiArr[23] = EmojiFactory.fromChar((char) 8600);
        emojiArr[24] = EmojiFactory.fromChar((char) 8601);
        emojiArr[25] = EmojiFactory.fromChar((char) 8596);
        emojiArr[26] = EmojiFactory.fromChar((char) 8597);
        emojiArr[27] = EmojiFactory.fromCodePoint(128260);
        emojiArr[28] = EmojiFactory.fromChar((char) 9664);
        emojiArr[29] = EmojiFactory.fromChar((char) 9654);
        emojiArr[30] = EmojiFactory.fromCodePoint(128316);
        emojiArr[31] = EmojiFactory.fromCodePoint(128317);
        emojiArr[32] = EmojiFactory.fromChar((char) 8617);
        emojiArr[33] = EmojiFactory.fromChar((char) 8618);
        emojiArr[34] = EmojiFactory.fromChar((char) 8505);
        emojiArr[35] = EmojiFactory.fromChar((char) 9194);
        emojiArr[36] = EmojiFactory.fromChar((char) 9193);
        emojiArr[37] = EmojiFactory.fromChar((char) 9195);
        emojiArr[38] = EmojiFactory.fromChar((char) 9196);
        emojiArr[39] = EmojiFactory.fromChar((char) 10549);
        emojiArr[40] = EmojiFactory.fromChar((char) 10548);
        emojiArr[41] = EmojiFactory.fromCodePoint(127383);
        emojiArr[42] = EmojiFactory.fromCodePoint(128256);
        emojiArr[43] = EmojiFactory.fromCodePoint(128257);
        emojiArr[44] = EmojiFactory.fromCodePoint(128258);
        emojiArr[45] = EmojiFactory.fromCodePoint(127381);
        emojiArr[46] = EmojiFactory.fromCodePoint(127385);
        emojiArr[47] = EmojiFactory.fromCodePoint(127378);
        emojiArr[48] = EmojiFactory.fromCodePoint(127379);
        emojiArr[49] = EmojiFactory.fromCodePoint(127382);
        emojiArr[50] = EmojiFactory.fromCodePoint(128246);
        emojiArr[51] = EmojiFactory.fromCodePoint(127910);
        emojiArr[52] = EmojiFactory.fromCodePoint(127489);
        emojiArr[53] = EmojiFactory.fromCodePoint(127535);
        emojiArr[54] = EmojiFactory.fromCodePoint(127539);
        emojiArr[55] = EmojiFactory.fromCodePoint(127541);
        emojiArr[56] = EmojiFactory.fromCodePoint(127540);
        emojiArr[57] = EmojiFactory.fromCodePoint(127538);
        emojiArr[58] = EmojiFactory.fromCodePoint(127568);
        emojiArr[59] = EmojiFactory.fromCodePoint(127545);
        emojiArr[60] = EmojiFactory.fromCodePoint(127546);
        emojiArr[61] = EmojiFactory.fromCodePoint(127542);
        emojiArr[62] = EmojiFactory.fromCodePoint(127514);
        emojiArr[63] = EmojiFactory.fromCodePoint(128699);
        emojiArr[64] = EmojiFactory.fromCodePoint(128697);
        emojiArr[65] = EmojiFactory.fromCodePoint(128698);
        emojiArr[66] = EmojiFactory.fromCodePoint(128700);
        emojiArr[67] = EmojiFactory.fromCodePoint(128702);
        emojiArr[68] = EmojiFactory.fromCodePoint(128688);
        emojiArr[69] = EmojiFactory.fromCodePoint(128686);
        emojiArr[70] = EmojiFactory.fromCodePoint(127359);
        emojiArr[71] = EmojiFactory.fromChar((char) 9855);
        emojiArr[72] = EmojiFactory.fromCodePoint(128685);
        emojiArr[73] = EmojiFactory.fromCodePoint(127543);
        emojiArr[74] = EmojiFactory.fromCodePoint(127544);
        emojiArr[75] = EmojiFactory.fromCodePoint(127490);
        emojiArr[76] = EmojiFactory.fromChar((char) 9410);
        emojiArr[77] = EmojiFactory.fromCodePoint(128706);
        emojiArr[78] = EmojiFactory.fromCodePoint(128708);
        emojiArr[79] = EmojiFactory.fromCodePoint(128709);
        emojiArr[80] = EmojiFactory.fromCodePoint(128707);
        emojiArr[81] = EmojiFactory.fromCodePoint(127569);
        emojiArr[82] = EmojiFactory.fromChar((char) 12953);
        emojiArr[83] = EmojiFactory.fromChar((char) 12951);
        emojiArr[84] = EmojiFactory.fromCodePoint(127377);
        emojiArr[85] = EmojiFactory.fromCodePoint(127384);
        emojiArr[86] = EmojiFactory.fromCodePoint(127380);
        emojiArr[87] = EmojiFactory.fromCodePoint(128683);
        emojiArr[88] = EmojiFactory.fromCodePoint(128286);
        emojiArr[89] = EmojiFactory.fromCodePoint(128245);
        emojiArr[90] = EmojiFactory.fromCodePoint(128687);
        emojiArr[91] = EmojiFactory.fromCodePoint(128689);
        emojiArr[92] = EmojiFactory.fromCodePoint(128691);
        emojiArr[93] = EmojiFactory.fromCodePoint(128695);
        emojiArr[94] = EmojiFactory.fromCodePoint(128696);
        emojiArr[95] = EmojiFactory.fromChar((char) 9940);
        emojiArr[96] = EmojiFactory.fromChar((char) 10035);
        emojiArr[97] = EmojiFactory.fromChar((char) 10055);
        emojiArr[98] = EmojiFactory.fromChar((char) 10062);
        emojiArr[99] = EmojiFactory.fromChar((char) 9989);
        emojiArr[100] = EmojiFactory.fromChar((char) 10036);
        emojiArr[101] = EmojiFactory.fromCodePoint(128159);
        emojiArr[102] = EmojiFactory.fromCodePoint(127386);
        emojiArr[103] = EmojiFactory.fromCodePoint(128243);
        emojiArr[104] = EmojiFactory.fromCodePoint(128244);
        emojiArr[105] = EmojiFactory.fromCodePoint(127344);
        emojiArr[106] = EmojiFactory.fromCodePoint(127345);
        emojiArr[107] = EmojiFactory.fromCodePoint(127374);
        emojiArr[108] = EmojiFactory.fromCodePoint(127358);
        emojiArr[109] = EmojiFactory.fromCodePoint(128160);
        emojiArr[110] = EmojiFactory.fromChar((char) 10175);
        emojiArr[111] = EmojiFactory.fromChar((char) 9851);
        emojiArr[112] = EmojiFactory.fromChar((char) 9800);
        emojiArr[113] = EmojiFactory.fromChar((char) 9801);
        emojiArr[114] = EmojiFactory.fromChar((char) 9802);
        emojiArr[115] = EmojiFactory.fromChar((char) 9803);
        emojiArr[116] = EmojiFactory.fromChar((char) 9804);
        emojiArr[117] = EmojiFactory.fromChar((char) 9805);
        emojiArr[118] = EmojiFactory.fromChar((char) 9806);
        emojiArr[119] = EmojiFactory.fromChar((char) 9807);
        emojiArr[120] = EmojiFactory.fromChar((char) 9808);
        emojiArr[121] = EmojiFactory.fromChar((char) 9809);
        emojiArr[122] = EmojiFactory.fromChar((char) 9810);
        emojiArr[123] = EmojiFactory.fromChar((char) 9811);
        emojiArr[124] = EmojiFactory.fromChar((char) 9934);
        emojiArr[125] = EmojiFactory.fromCodePoint(128303);
        emojiArr[126] = EmojiFactory.fromCodePoint(127975);
        emojiArr[127] = EmojiFactory.fromCodePoint(128185);
        emojiArr[128] = EmojiFactory.fromCodePoint(128178);
        emojiArr[129] = EmojiFactory.fromCodePoint(128177);
        emojiArr[130] = EmojiFactory.fromChar((char) 57934);
        emojiArr[131] = EmojiFactory.fromChar((char) 57935);
        emojiArr[132] = EmojiFactory.fromChar((char) 8482);
        emojiArr[133] = EmojiFactory.fromChar((char) 10060);
        emojiArr[134] = EmojiFactory.fromChar((char) 8252);
        emojiArr[135] = EmojiFactory.fromChar((char) 8265);
        emojiArr[136] = EmojiFactory.fromChar((char) 10071);
        emojiArr[137] = EmojiFactory.fromChar((char) 10067);
        emojiArr[138] = EmojiFactory.fromChar((char) 10069);
        emojiArr[139] = EmojiFactory.fromChar((char) 10068);
        emojiArr[140] = EmojiFactory.fromChar((char) 11093);
        emojiArr[141] = EmojiFactory.fromCodePoint(128285);
        emojiArr[142] = EmojiFactory.fromCodePoint(128282);
        emojiArr[143] = EmojiFactory.fromCodePoint(128281);
        emojiArr[144] = EmojiFactory.fromCodePoint(128283);
        emojiArr[145] = EmojiFactory.fromCodePoint(128284);
        emojiArr[146] = EmojiFactory.fromCodePoint(128259);
        emojiArr[147] = EmojiFactory.fromCodePoint(128347);
        emojiArr[148] = EmojiFactory.fromCodePoint(128359);
        emojiArr[149] = EmojiFactory.fromCodePoint(128336);
        emojiArr[150] = EmojiFactory.fromCodePoint(128348);
        emojiArr[151] = EmojiFactory.fromCodePoint(128337);
        emojiArr[152] = EmojiFactory.fromCodePoint(128349);
        emojiArr[153] = EmojiFactory.fromCodePoint(128338);
        emojiArr[154] = EmojiFactory.fromCodePoint(128350);
        emojiArr[155] = EmojiFactory.fromCodePoint(128339);
        emojiArr[156] = EmojiFactory.fromCodePoint(128351);
        emojiArr[157] = EmojiFactory.fromCodePoint(128340);
        emojiArr[158] = EmojiFactory.fromCodePoint(128352);
        emojiArr[159] = EmojiFactory.fromCodePoint(128341);
        emojiArr[160] = EmojiFactory.fromCodePoint(128342);
        emojiArr[161] = EmojiFactory.fromCodePoint(128343);
        emojiArr[162] = EmojiFactory.fromCodePoint(128344);
        emojiArr[163] = EmojiFactory.fromCodePoint(128345);
        emojiArr[164] = EmojiFactory.fromCodePoint(128346);
        emojiArr[165] = EmojiFactory.fromCodePoint(128353);
        emojiArr[166] = EmojiFactory.fromCodePoint(128354);
        emojiArr[167] = EmojiFactory.fromCodePoint(128355);
        emojiArr[168] = EmojiFactory.fromCodePoint(128356);
        emojiArr[169] = EmojiFactory.fromCodePoint(128357);
        emojiArr[170] = EmojiFactory.fromCodePoint(128358);
        emojiArr[171] = EmojiFactory.fromChar((char) 10006);
        emojiArr[172] = EmojiFactory.fromChar((char) 10133);
        emojiArr[173] = EmojiFactory.fromChar((char) 10134);
        emojiArr[174] = EmojiFactory.fromChar((char) 10135);
        emojiArr[175] = EmojiFactory.fromChar((char) 9824);
        emojiArr[176] = EmojiFactory.fromChar((char) 9829);
        emojiArr[177] = EmojiFactory.fromChar((char) 9827);
        emojiArr[178] = EmojiFactory.fromChar((char) 9830);
        emojiArr[179] = EmojiFactory.fromCodePoint(128174);
        emojiArr[180] = EmojiFactory.fromCodePoint(128175);
        emojiArr[181] = EmojiFactory.fromChar((char) 10004);
        emojiArr[182] = EmojiFactory.fromChar((char) 9745);
        emojiArr[183] = EmojiFactory.fromCodePoint(128280);
        emojiArr[184] = EmojiFactory.fromCodePoint(128279);
        emojiArr[185] = EmojiFactory.fromChar((char) 10160);
        emojiArr[186] = EmojiFactory.fromChar((char) 12336);
        emojiArr[187] = EmojiFactory.fromChar((char) 12349);
        emojiArr[188] = EmojiFactory.fromCodePoint(128305);
        emojiArr[189] = EmojiFactory.fromChar((char) 9724);
        emojiArr[190] = EmojiFactory.fromChar((char) 9723);
        emojiArr[191] = EmojiFactory.fromChar((char) 9726);
        emojiArr[192] = EmojiFactory.fromChar((char) 9725);
        emojiArr[193] = EmojiFactory.fromChar((char) 9642);
        emojiArr[194] = EmojiFactory.fromChar((char) 9643);
        emojiArr[195] = EmojiFactory.fromCodePoint(128314);
        emojiArr[196] = EmojiFactory.fromCodePoint(128306);
        emojiArr[197] = EmojiFactory.fromCodePoint(128307);
        emojiArr[198] = EmojiFactory.fromChar((char) 9899);
        emojiArr[199] = EmojiFactory.fromChar((char) 9898);
        emojiArr[200] = EmojiFactory.fromCodePoint(128308);
        emojiArr[201] = EmojiFactory.fromCodePoint(128309);
        emojiArr[202] = EmojiFactory.fromCodePoint(128315);
        emojiArr[203] = EmojiFactory.fromChar((char) 11036);
        emojiArr[204] = EmojiFactory.fromChar((char) 11035);
        emojiArr[205] = EmojiFactory.fromCodePoint(128310);
        emojiArr[206] = EmojiFactory.fromCodePoint(128311);
        emojiArr[207] = EmojiFactory.fromCodePoint(128312);
        emojiArr[208] = EmojiFactory.fromCodePoint(128313);
        
        // The field is assigned only after all 209 slots are filled. Class initialization
        // completes before any other code can read it, so readers never see a partly built table.
        EMOJIS = emojiArr;
    }
}
