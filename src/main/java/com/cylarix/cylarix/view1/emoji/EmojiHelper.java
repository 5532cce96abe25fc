/*
 * Maps colon-wrapped short names to emoji text through one static table that is filled when the
 * class loads. unicodeFromShortName looks a name up and returns the emoji, or the name itself when
 * it is not in the table. Callers can therefore run any token through it and show the result
 * without checking first.
 */
package com.cylarix.cylarix.view1.emoji;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns emoji short names (":thumbsup:", the names the picker offers) into the emoji's Unicode
 * text.
 */
public class EmojiHelper {

    /**
     * The map is filled once in the static block and only read afterwards. HashMap keeps no
     * insertion order, so this table cannot supply the order in which the picker lists emoji.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        // Characters above U+FFFF are written as a high and a low surrogate, so each such value is
        // a String of length 2 that still draws as one symbol. Adding an entry with a key that is
        // already present would silently replace the earlier value, since put keeps the last.
        NAMES.put(":sob:", "\uD83D\uDE2D"); // U+1F62D
        NAMES.put(":laughing:", "\uD83D\uDE06"); // U+1F606
        NAMES.put(":grimacing:", "\uD83D\uDE2C"); // U+1F62C
        NAMES.put(":heart_eyes:", "\uD83D\uDE0D"); // U+1F60D
        NAMES.put(":stuck_out_tongue_winking_eye:", "\uD83D\uDE1C"); // U+1F61C
        NAMES.put(":hushed:", "\uD83D\uDE2F"); // U+1F62F
        NAMES.put(":sweat_smile:", "\uD83D\uDE05"); // U+1F605
        NAMES.put(":scream:", "\uD83D\uDE31"); // U+1F631
        NAMES.put(":flushed:", "\uD83D\uDE33"); // U+1F633
        NAMES.put(":weary:", "\uD83D\uDE29"); // U+1F629
        NAMES.put(":rage:", "\uD83D\uDE21"); // U+1F621
        NAMES.put(":sunglasses:", "\uD83D\uDE0E"); // U+1F60E
        NAMES.put(":sleeping:", "\uD83D\uDE34"); // U+1F634
        NAMES.put(":disappointed:", "\uD83D\uDE1E"); // U+1F61E
        NAMES.put(":joy:", "\uD83D\uDE02"); // U+1F602
        NAMES.put(":yum:", "\uD83D\uDE0B"); // U+1F60B
        NAMES.put(":thumbsup:", "\uD83D\uDC4D"); // U+1F44D
        NAMES.put(":raised_hands:", "\uD83D\uDE4C"); // U+1F64C
        NAMES.put(":thumbsdown:", "\uD83D\uDC4E"); // U+1F44E
        NAMES.put(":v:", "\u270C\uFE0F"); // U+270C U+FE0F
        NAMES.put(":clap:", "\uD83D\uDC4F"); // U+1F44F
        NAMES.put(":muscle:", "\uD83D\uDCAA"); // U+1F4AA
        NAMES.put(":wave:", "\uD83D\uDC4B"); // U+1F44B
        NAMES.put(":alien:", "\uD83D\uDC7D"); // U+1F47D
        NAMES.put(":cat:", "\uD83D\uDC31"); // U+1F431
        NAMES.put(":feet:", "\uD83D\uDC3E"); // U+1F43E
        // Characters at or below U+FFFF fit in one UTF-16 unit, so these values have length 1 and
        // need no surrogate pair.
        NAMES.put(":snowman:", "\u26C4"); // U+26C4
        NAMES.put(":ghost:", "\uD83D\uDC7B"); // U+1F47B
        NAMES.put(":hamster:", "\uD83D\uDC39"); // U+1F439
        NAMES.put(":octopus:", "\uD83D\uDC19"); // U+1F419
        NAMES.put(":dragon:", "\uD83D\uDC09"); // U+1F409
        NAMES.put(":poodle:", "\uD83D\uDC29"); // U+1F429
        NAMES.put(":dog:", "\uD83D\uDC36"); // U+1F436
        NAMES.put(":pig:", "\uD83D\uDC37"); // U+1F437
        NAMES.put(":hatching_chick:", "\uD83D\uDC23"); // U+1F423
        NAMES.put(":turtle:", "\uD83D\uDC22"); // U+1F422
        NAMES.put(":honeybee:", "\uD83D\uDC1D"); // U+1F41D
        NAMES.put(":wolf:", "\uD83D\uDC3A"); // U+1F43A
        NAMES.put(":tiger:", "\uD83D\uDC2F"); // U+1F42F
        NAMES.put(":snake:", "\uD83D\uDC0D"); // U+1F40D
        NAMES.put(":peach:", "\uD83C\uDF51"); // U+1F351
        NAMES.put(":apple:", "\uD83C\uDF4E"); // U+1F34E
        NAMES.put(":banana:", "\uD83C\uDF4C"); // U+1F34C
        NAMES.put(":watermelon:", "\uD83C\uDF49"); // U+1F349
        NAMES.put(":tangerine:", "\uD83C\uDF4A"); // U+1F34A
        NAMES.put(":egg:", "\uD83C\uDF73"); // U+1F373
        NAMES.put(":sushi:", "\uD83C\uDF63"); // U+1F363
        // A single-unit character without a trailing selector may be drawn in either text or emoji
        // style, depending on the font.
        NAMES.put(":coffee:", "\u2615"); // U+2615
        NAMES.put(":bicyclist:", "\uD83D\uDEB4"); // U+1F6B4
        NAMES.put(":swimmer:", "\uD83C\uDFCA"); // U+1F3CA
        NAMES.put(":running:", "\uD83C\uDFC3"); // U+1F3C3
        NAMES.put(":dancer:", "\uD83D\uDC83"); // U+1F483
        NAMES.put(":baseball:", "\u26BE"); // U+26BE
        NAMES.put(":tennis:", "\uD83C\uDFBE"); // U+1F3BE
        NAMES.put(":football:", "\uD83C\uDFC8"); // U+1F3C8
        NAMES.put(":golf:", "\u26F3"); // U+26F3
        NAMES.put(":basketball:", "\uD83C\uDFC0"); // U+1F3C0
        NAMES.put(":boat:", "\u26F5"); // U+26F5
        NAMES.put(":four_leaf_clover:", "\uD83C\uDF40"); // U+1F340
        NAMES.put(":milky_way:", "\uD83C\uDF0C"); // U+1F30C
        NAMES.put(":star2:", "\uD83C\uDF1F"); // U+1F31F
        NAMES.put(":partly_sunny:", "\u26C5"); // U+26C5
        NAMES.put(":sunflower:", "\uD83C\uDF3B"); // U+1F33B
        NAMES.put(":maple_leaf:", "\uD83C\uDF41"); // U+1F341
        NAMES.put(":sunrise:", "\uD83C\uDF05"); // U+1F305
        NAMES.put(":palm_tree:", "\uD83C\uDF34"); // U+1F334
        NAMES.put(":cactus:", "\uD83C\uDF35"); // U+1F335
        NAMES.put(":sunny:", "\u2600\uFE0F"); // U+2600 U+FE0F
        NAMES.put(":ocean:", "\uD83C\uDF0A"); // U+1F30A
        NAMES.put(":rose:", "\uD83C\uDF39"); // U+1F339
        NAMES.put(":rainbow:", "\uD83C\uDF08"); // U+1F308
        NAMES.put(":seedling:", "\uD83C\uDF31"); // U+1F331
        NAMES.put(":crescent_moon:", "\uD83C\uDF19"); // U+1F319
        NAMES.put(":earth_africa:", "\uD83C\uDF0D"); // U+1F30D
        NAMES.put(":heart:", "\u2764\uFE0F"); // U+2764 U+FE0F
        NAMES.put(":sparkling_heart:", "\uD83D\uDC96"); // U+1F496
        NAMES.put(":gift_heart:", "\uD83D\uDC9D"); // U+1F49D
        NAMES.put(":mortar_board:", "\uD83C\uDF93"); // U+1F393
        NAMES.put(":boom:", "\uD83D\uDCA5"); // U+1F4A5
        NAMES.put(":musical_note:", "\uD83C\uDFB5"); // U+1F3B5
        NAMES.put(":books:", "\uD83D\uDCDA"); // U+1F4DA
        NAMES.put(":fire:", "\uD83D\uDD25"); // U+1F525
        NAMES.put(":house:", "\uD83C\uDFE0"); // U+1F3E0
        NAMES.put(":gift:", "\uD83C\uDF81"); // U+1F381
        NAMES.put(":tada:", "\uD83C\uDF89"); // U+1F389
        NAMES.put(":computer:", "\uD83D\uDCBB"); // U+1F4BB
        NAMES.put(":bulb:", "\uD83D\uDCA1"); // U+1F4A1
        NAMES.put(":alarm_clock:", "\u23F0"); // U+23F0
        NAMES.put(":moneybag:", "\uD83D\uDCB0"); // U+1F4B0
        NAMES.put(":art:", "\uD83C\uDFA8"); // U+1F3A8
        NAMES.put(":crown:", "\uD83D\uDC51"); // U+1F451
        NAMES.put(":umbrella:", "\u2614"); // U+2614
        NAMES.put(":rocket:", "\uD83D\uDE80"); // U+1F680
        NAMES.put(":recycle:", "\u267B\uFE0F"); // U+267B U+FE0F
        NAMES.put(":100:", "\uD83D\uDCAF"); // U+1F4AF
        NAMES.put(":car:", "\uD83D\uDE97"); // U+1F697
        NAMES.put(":white_check_mark:", "\u2705"); // U+2705
        NAMES.put(":guitar:", "\uD83C\uDFB8"); // U+1F3B8
        NAMES.put(":pencil:", "\uD83D\uDCDD"); // U+1F4DD
        NAMES.put(":trophy:", "\uD83C\uDFC6"); // U+1F3C6
    }

    /** The emoji of the short name; a name it does not know is given back as it is. */
    public static String unicodeFromShortName(String shortName) {
        // The match is exact and case-sensitive, colons included. For example, ":Thumbsup:" or
        // "thumbsup" is not found and comes back unchanged, and a null name gives null back.
        String unicode = NAMES.get(shortName);
        return unicode != null ? unicode : shortName;
    }
}
