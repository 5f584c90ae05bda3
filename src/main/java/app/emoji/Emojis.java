/*
 * Builds a table of 209 Emojicon values once, during class initialization, and publishes it
 * through the static EMOJIS field. Each slot is filled by one of three factories, chosen by how
 * its symbol is encoded. fromChars takes the two-char keycap strings. fromChar takes values that
 * fit in one 16-bit char. fromCodePoint takes values above 65535, which need a surrogate pair. The
 * static block fills a local array slot by slot and assigns the field last, so code outside the
 * block only ever sees the finished array. Slot order comes from the explicit indices, not from
 * the numeric values.
 */
package app.emoji;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/**
 * Has no constructors or instance members; everything is reached through the static EMOJIS table.
 */
public abstract class Emojis {
    /**
     * Holds exactly 209 slots, indices 0 to 208, and the static block assigns each one. Inserting
     * a symbol in the middle shifts the index of every entry after it, while appending at the end
     * keeps existing positions stable.
     */
    public static final Emojicon[] EMOJIS;
    
    static {
        // The length must equal the highest index used plus one. A smaller length makes an
        // assignment throw ArrayIndexOutOfBoundsException, which surfaces as
        // ExceptionInInitializerError and leaves the class unusable. A larger one leaves trailing
        // null slots in EMOJIS. When adding an entry, raise this number and use the next free
        // index.
        Emojicon[] emojiArr = new Emojicon[209];

        // Keycap entries are built from a two-char string: a base character followed by U+20E3.
        // Such a sequence cannot be a single code point or char, hence fromChars rather than the
        // other factories.
        emojiArr[0]  = Emojicon.fromChars("1\u20E3");
        // Index i holds digit i + 1 for i from 0 to 8, and index 9 holds 0, so the digit run ends
        // with 0 rather than starting with it.
        emojiArr[1]  = Emojicon.fromChars("2\u20E3");
        emojiArr[2]  = Emojicon.fromChars("3\u20E3");
        emojiArr[3]  = Emojicon.fromChars("4\u20E3");
        emojiArr[4]  = Emojicon.fromChars("5\u20E3");
        emojiArr[5]  = Emojicon.fromChars("6\u20E3");
        emojiArr[6]  = Emojicon.fromChars("7\u20E3");
        emojiArr[7]  = Emojicon.fromChars("8\u20E3");
        emojiArr[8]  = Emojicon.fromChars("9\u20E3");
        emojiArr[9]  = Emojicon.fromChars("0\u20E3");
        // Values above 65535 cannot fit in a char, because a Java string stores such a code point
        // as a surrogate pair of two chars, so they go through fromCodePoint. For example, 128287
        // exceeds 65535 and takes this path.
        emojiArr[10] = Emojicon.fromCodePoint(128287);
        emojiArr[11] = Emojicon.fromCodePoint(128290);
        // This third kind of keycap sits at index 12, between two fromCodePoint entries, apart
        // from the digit keycaps at 0 to 9.
        emojiArr[12] = Emojicon.fromChars("#\u20E3");
        emojiArr[13] = Emojicon.fromCodePoint(128291);
        // The (char) cast keeps only the low 16 bits, so it is exact only for values up to 65535,
        // and every fromChar value in this table is below that limit. A larger value sent down
        // this path would silently become a different char; for example, (char) 128287 yields
        // 62751.
        emojiArr[14] = Emojicon.fromChar((char) 11014);
        emojiArr[15] = Emojicon.fromChar((char) 11015);
        emojiArr[16] = Emojicon.fromChar((char) 11013);
        emojiArr[17] = Emojicon.fromChar((char) 10145);
        emojiArr[18] = Emojicon.fromCodePoint(128288);
        emojiArr[19] = Emojicon.fromCodePoint(128289);
        emojiArr[20] = Emojicon.fromCodePoint(128292);
        // Neighboring slots switch freely between fromChar and fromCodePoint; the choice depends
        // only on the size of the value, never on its position in the table.
        emojiArr[21] = Emojicon.fromChar((char) 8599);
        emojiArr[22] = Emojicon.fromChar((char) 8598);
        emojiArr[23] = Emojicon.fromChar((char) 8600);
        emojiArr[24] = Emojicon.fromChar((char) 8601);
        emojiArr[25] = Emojicon.fromChar((char) 8596);
        emojiArr[26] = Emojicon.fromChar((char) 8597);
        emojiArr[27] = Emojicon.fromCodePoint(128260);
        emojiArr[28] = Emojicon.fromChar((char) 9664);
        emojiArr[29] = Emojicon.fromChar((char) 9654);
        emojiArr[30] = Emojicon.fromCodePoint(128316);
        emojiArr[31] = Emojicon.fromCodePoint(128317);
        emojiArr[32] = Emojicon.fromChar((char) 8617);
        emojiArr[33] = Emojicon.fromChar((char) 8618);
        emojiArr[34] = Emojicon.fromChar((char) 8505);
        emojiArr[35] = Emojicon.fromChar((char) 9194);
        emojiArr[36] = Emojicon.fromChar((char) 9193);
        emojiArr[37] = Emojicon.fromChar((char) 9195);
        emojiArr[38] = Emojicon.fromChar((char) 9196);
        emojiArr[39] = Emojicon.fromChar((char) 10549);
        emojiArr[40] = Emojicon.fromChar((char) 10548);
        emojiArr[41] = Emojicon.fromCodePoint(127383);
        emojiArr[42] = Emojicon.fromCodePoint(128256);
        emojiArr[43] = Emojicon.fromCodePoint(128257);
        emojiArr[44] = Emojicon.fromCodePoint(128258);
        emojiArr[45] = Emojicon.fromCodePoint(127381);
        emojiArr[46] = Emojicon.fromCodePoint(127385);
        emojiArr[47] = Emojicon.fromCodePoint(127378);
        emojiArr[48] = Emojicon.fromCodePoint(127379);
        emojiArr[49] = Emojicon.fromCodePoint(127382);
        emojiArr[50] = Emojicon.fromCodePoint(128246);
        emojiArr[51] = Emojicon.fromCodePoint(127910);
        emojiArr[52] = Emojicon.fromCodePoint(127489);
        emojiArr[53] = Emojicon.fromCodePoint(127535);
        emojiArr[54] = Emojicon.fromCodePoint(127539);
        emojiArr[55] = Emojicon.fromCodePoint(127541);
        emojiArr[56] = Emojicon.fromCodePoint(127540);
        emojiArr[57] = Emojicon.fromCodePoint(127538);
        emojiArr[58] = Emojicon.fromCodePoint(127568);
        emojiArr[59] = Emojicon.fromCodePoint(127545);
        emojiArr[60] = Emojicon.fromCodePoint(127546);
        emojiArr[61] = Emojicon.fromCodePoint(127542);
        emojiArr[62] = Emojicon.fromCodePoint(127514);
        emojiArr[63] = Emojicon.fromCodePoint(128699);
        emojiArr[64] = Emojicon.fromCodePoint(128697);
        emojiArr[65] = Emojicon.fromCodePoint(128698);
        emojiArr[66] = Emojicon.fromCodePoint(128700);
        emojiArr[67] = Emojicon.fromCodePoint(128702);
        emojiArr[68] = Emojicon.fromCodePoint(128688);
        emojiArr[69] = Emojicon.fromCodePoint(128686);
        emojiArr[70] = Emojicon.fromCodePoint(127359);
        emojiArr[71] = Emojicon.fromChar((char) 9855);
        emojiArr[72] = Emojicon.fromCodePoint(128685);
        emojiArr[73] = Emojicon.fromCodePoint(127543);
        emojiArr[74] = Emojicon.fromCodePoint(127544);
        emojiArr[75] = Emojicon.fromCodePoint(127490);
        emojiArr[76] = Emojicon.fromChar((char) 9410);
        emojiArr[77] = Emojicon.fromCodePoint(128706);
        emojiArr[78] = Emojicon.fromCodePoint(128708);
        emojiArr[79] = Emojicon.fromCodePoint(128709);
        emojiArr[80] = Emojicon.fromCodePoint(128707);
        emojiArr[81] = Emojicon.fromCodePoint(127569);
        // These two values are below 65535, so they use fromChar even though the slots around them
        // use fromCodePoint.
        emojiArr[82] = Emojicon.fromChar((char) 12953);
        emojiArr[83] = Emojicon.fromChar((char) 12951);
        emojiArr[84] = Emojicon.fromCodePoint(127377);
        emojiArr[85] = Emojicon.fromCodePoint(127384);
        emojiArr[86] = Emojicon.fromCodePoint(127380);
        emojiArr[87] = Emojicon.fromCodePoint(128683);
        emojiArr[88] = Emojicon.fromCodePoint(128286);
        emojiArr[89] = Emojicon.fromCodePoint(128245);
        emojiArr[90] = Emojicon.fromCodePoint(128687);
        emojiArr[91] = Emojicon.fromCodePoint(128689);
        emojiArr[92] = Emojicon.fromCodePoint(128691);
        emojiArr[93] = Emojicon.fromCodePoint(128695);
        emojiArr[94] = Emojicon.fromCodePoint(128696);
        emojiArr[95] = Emojicon.fromChar((char) 9940);
        emojiArr[96] = Emojicon.fromChar((char) 10035);
        // Indices 112 to 123 hold twelve consecutive char values, 9800 through 9811, in ascending
        // order, so across this run the value equals the index plus 9688.
        emojiArr[97] = Emojicon.fromChar((char) 10055);
        emojiArr[98] = Emojicon.fromChar((char) 10062);
        emojiArr[99] = Emojicon.fromChar((char) 9989);
        emojiArr[100] = Emojicon.fromChar((char) 10036);
        emojiArr[101] = Emojicon.fromCodePoint(128159);
        emojiArr[102] = Emojicon.fromCodePoint(127386);
        emojiArr[103] = Emojicon.fromCodePoint(128243);
        emojiArr[104] = Emojicon.fromCodePoint(128244);
        emojiArr[105] = Emojicon.fromCodePoint(127344);
        emojiArr[106] = Emojicon.fromCodePoint(127345);
        emojiArr[107] = Emojicon.fromCodePoint(127374);
        emojiArr[108] = Emojicon.fromCodePoint(127358);
        emojiArr[109] = Emojicon.fromCodePoint(128160);
        emojiArr[110] = Emojicon.fromChar((char) 10175);
        emojiArr[111] = Emojicon.fromChar((char) 9851);
        emojiArr[112] = Emojicon.fromChar((char) 9800);
        emojiArr[113] = Emojicon.fromChar((char) 9801);
        emojiArr[114] = Emojicon.fromChar((char) 9802);
        emojiArr[115] = Emojicon.fromChar((char) 9803);
        emojiArr[116] = Emojicon.fromChar((char) 9804);
        emojiArr[117] = Emojicon.fromChar((char) 9805);
        emojiArr[118] = Emojicon.fromChar((char) 9806);
        emojiArr[119] = Emojicon.fromChar((char) 9807);
        emojiArr[120] = Emojicon.fromChar((char) 9808);
        emojiArr[121] = Emojicon.fromChar((char) 9809);
        emojiArr[122] = Emojicon.fromChar((char) 9810);
        emojiArr[123] = Emojicon.fromChar((char) 9811);
        emojiArr[124] = Emojicon.fromChar((char) 9934);
        emojiArr[125] = Emojicon.fromCodePoint(128303);
        emojiArr[126] = Emojicon.fromCodePoint(127975);
        emojiArr[127] = Emojicon.fromCodePoint(128185);
        emojiArr[128] = Emojicon.fromCodePoint(128178);
        emojiArr[129] = Emojicon.fromCodePoint(128177);
        emojiArr[130] = Emojicon.fromChar((char) 57934);
        emojiArr[131] = Emojicon.fromChar((char) 57935);
        // Indices 147 to 170 hold each of the twenty-four code points 128336 through 128359
        // exactly once, but not in ascending order. The run starts with 128347 and 128359, then
        // interleaves 128336 to 128341 with 128348 to 128352, continues with 128342 to 128346, and
        // ends with 128353 to 128358. Sorting these by value would move entries to other indices.
        emojiArr[132] = Emojicon.fromChar((char) 8482);
        emojiArr[133] = Emojicon.fromChar((char) 10060);
        emojiArr[134] = Emojicon.fromChar((char) 8252);
        emojiArr[135] = Emojicon.fromChar((char) 8265);
        emojiArr[136] = Emojicon.fromChar((char) 10071);
        emojiArr[137] = Emojicon.fromChar((char) 10067);
        emojiArr[138] = Emojicon.fromChar((char) 10069);
        emojiArr[139] = Emojicon.fromChar((char) 10068);
        emojiArr[140] = Emojicon.fromChar((char) 11093);
        emojiArr[141] = Emojicon.fromCodePoint(128285);
        emojiArr[142] = Emojicon.fromCodePoint(128282);
        emojiArr[143] = Emojicon.fromCodePoint(128281);
        emojiArr[144] = Emojicon.fromCodePoint(128283);
        emojiArr[145] = Emojicon.fromCodePoint(128284);
        emojiArr[146] = Emojicon.fromCodePoint(128259);
        emojiArr[147] = Emojicon.fromCodePoint(128347);
        emojiArr[148] = Emojicon.fromCodePoint(128359);
        emojiArr[149] = Emojicon.fromCodePoint(128336);
        emojiArr[150] = Emojicon.fromCodePoint(128348);
        emojiArr[151] = Emojicon.fromCodePoint(128337);
        emojiArr[152] = Emojicon.fromCodePoint(128349);
        emojiArr[153] = Emojicon.fromCodePoint(128338);
        emojiArr[154] = Emojicon.fromCodePoint(128350);
        emojiArr[155] = Emojicon.fromCodePoint(128339);
        emojiArr[156] = Emojicon.fromCodePoint(128351);
        emojiArr[157] = Emojicon.fromCodePoint(128340);
        emojiArr[158] = Emojicon.fromCodePoint(128352);
        emojiArr[159] = Emojicon.fromCodePoint(128341);
        emojiArr[160] = Emojicon.fromCodePoint(128342);
        emojiArr[161] = Emojicon.fromCodePoint(128343);
        emojiArr[162] = Emojicon.fromCodePoint(128344);
        emojiArr[163] = Emojicon.fromCodePoint(128345);
        emojiArr[164] = Emojicon.fromCodePoint(128346);
        emojiArr[165] = Emojicon.fromCodePoint(128353);
        emojiArr[166] = Emojicon.fromCodePoint(128354);
        emojiArr[167] = Emojicon.fromCodePoint(128355);
        emojiArr[168] = Emojicon.fromCodePoint(128356);
        emojiArr[169] = Emojicon.fromCodePoint(128357);
        emojiArr[170] = Emojicon.fromCodePoint(128358);
        emojiArr[171] = Emojicon.fromChar((char) 10006);
        emojiArr[172] = Emojicon.fromChar((char) 10133);
        emojiArr[173] = Emojicon.fromChar((char) 10134);
        // Indices 189 to 192 come in neighbor pairs with the higher value first, 9724 before 9723
        // and 9726 before 9725, so this run is not in numeric order either.
        emojiArr[174] = Emojicon.fromChar((char) 10135);
        emojiArr[175] = Emojicon.fromChar((char) 9824);
        emojiArr[176] = Emojicon.fromChar((char) 9829);
        emojiArr[177] = Emojicon.fromChar((char) 9827);
        emojiArr[178] = Emojicon.fromChar((char) 9830);
        emojiArr[179] = Emojicon.fromCodePoint(128174);
        emojiArr[180] = Emojicon.fromCodePoint(128175);
        emojiArr[181] = Emojicon.fromChar((char) 10004);
        emojiArr[182] = Emojicon.fromChar((char) 9745);
        emojiArr[183] = Emojicon.fromCodePoint(128280);
        emojiArr[184] = Emojicon.fromCodePoint(128279);
        emojiArr[185] = Emojicon.fromChar((char) 10160);
        emojiArr[186] = Emojicon.fromChar((char) 12336);
        emojiArr[187] = Emojicon.fromChar((char) 12349);
        emojiArr[188] = Emojicon.fromCodePoint(128305);
        emojiArr[189] = Emojicon.fromChar((char) 9724);
        emojiArr[190] = Emojicon.fromChar((char) 9723);
        emojiArr[191] = Emojicon.fromChar((char) 9726);
        emojiArr[192] = Emojicon.fromChar((char) 9725);
        emojiArr[193] = Emojicon.fromChar((char) 9642);
        emojiArr[194] = Emojicon.fromChar((char) 9643);
        emojiArr[195] = Emojicon.fromCodePoint(128314);
        emojiArr[196] = Emojicon.fromCodePoint(128306);
        emojiArr[197] = Emojicon.fromCodePoint(128307);
        emojiArr[198] = Emojicon.fromChar((char) 9899);
        emojiArr[199] = Emojicon.fromChar((char) 9898);
        emojiArr[200] = Emojicon.fromCodePoint(128308);
        emojiArr[201] = Emojicon.fromCodePoint(128309);
        emojiArr[202] = Emojicon.fromCodePoint(128315);
        emojiArr[203] = Emojicon.fromChar((char) 11036);
        emojiArr[204] = Emojicon.fromChar((char) 11035);
        emojiArr[205] = Emojicon.fromCodePoint(128310);
        emojiArr[206] = Emojicon.fromCodePoint(128311);
        emojiArr[207] = Emojicon.fromCodePoint(128312);
        emojiArr[208] = Emojicon.fromCodePoint(128313);
        
        // The static final field is assigned exactly once, after all 209 slots are set. Java
        // requires that single assignment inside the static block, and doing it last means readers
        // of EMOJIS always get the completed array.
        EMOJIS = emojiArr;
    }
}
