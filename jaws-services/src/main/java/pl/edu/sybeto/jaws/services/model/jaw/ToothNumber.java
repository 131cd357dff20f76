/*
 * Enumerates the two-digit tooth numbers. The first digit picks a quadrant: 1–4 for permanent
 * teeth and 5–8 for deciduous teeth. When its constant is built, each number works out its
 * deciduous flag and its JawPart, which are then fixed. Tooth uses isMissingByDefault to set a new
 * tooth's starting state.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.Range;

import pl.edu.sybeto.jaws.services.model.enums.IntEnum;

public enum ToothNumber implements IntEnum {
    
    /**
     * values() returns the constants in this order: upper arch 18→11 then 21→28, lower arch 48→41
     * then 31→38, and then the deciduous teeth in the same pattern.
     */
    TOOTH_18(18),
    TOOTH_17(17),
    TOOTH_16(16),
    TOOTH_15(15),
    TOOTH_14(14),
    TOOTH_13(13),
    TOOTH_12(12),
    TOOTH_11(11),
    TOOTH_21(21),
    TOOTH_22(22),
    TOOTH_23(23),
    TOOTH_24(24),
    TOOTH_25(25),
    TOOTH_26(26),
    TOOTH_27(27),
    TOOTH_28(28),
    TOOTH_48(48),
    TOOTH_47(47),
    TOOTH_46(46),
    TOOTH_45(45),
    TOOTH_44(44),
    TOOTH_43(43),
    TOOTH_42(42),
    TOOTH_41(41),
    TOOTH_31(31),
    TOOTH_32(32),
    TOOTH_33(33),
    TOOTH_34(34),
    TOOTH_35(35),
    TOOTH_36(36),
    TOOTH_37(37),
    TOOTH_38(38),
    TOOTH_55(55),
    TOOTH_54(54),
    TOOTH_53(53),
    TOOTH_52(52),
    TOOTH_51(51),
    TOOTH_61(61),
    TOOTH_62(62),
    TOOTH_63(63),
    TOOTH_64(64),
    TOOTH_65(65),
    TOOTH_85(85),
    TOOTH_84(84),
    TOOTH_83(83),
    TOOTH_82(82),
    TOOTH_81(81),
    TOOTH_71(71),
    TOOTH_72(72),
    TOOTH_73(73),
    TOOTH_74(74),
    TOOTH_75(75),
    ;

    /**
     * Each part covers one inclusive permanent range and one inclusive deciduous range. For
     * example, 53 falls in UPPER_LEFT through the range 51–55.
     */
    public static enum JawPart {
        UPPER_LEFT(Range.between(11, 18), Range.between(51, 55)),
        UPPER_RIGHT(Range.between(21, 28), Range.between(61, 65)),
        LOWER_RIGHT(Range.between(31, 38), Range.between(71, 75)),
        LOWER_LEFT(Range.between(41, 48), Range.between(81, 85));
        
        private final List<Range<Integer>> ranges;
        
        private JawPart(Range<Integer> range, Range<Integer> milkTeethRange) {
            ranges = Arrays.asList(range, milkTeethRange);
        }
        
        /**
         * True if either of the part's two ranges holds the number.
         */
        private boolean contains(int toothNumber) {
            for (Range<Integer> range : ranges) {
                if (range.contains(toothNumber)) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Returns the first part whose ranges hold the number. A number outside all of them, such
         * as 19 or 56, throws IllegalArgumentException, and because this runs in the ToothNumber
         * constructor, such a constant would fail while the enum is being initialized.
         */
        private static JawPart ofToothNumber(int toothNumber) {
            for (JawPart part : JawPart.values()) {
                if (part.contains(toothNumber)) {
                    return part;
                }
            }
            throw new IllegalArgumentException("Invalid tooth number: " + toothNumber);
        }
    }
    
    private final int toothNumber;
    
    private final boolean deciduous;
    
    private final JawPart jawPart;
    
    private ToothNumber(int toothNumber) {
        this(toothNumber, false);
    }
    
    /**
     * Deciduous is worked out from the number itself, 51 and above: TOOTH_51 is deciduous and
     * TOOTH_48 is not.
     */
    private ToothNumber(int toothNumber, boolean deciduous) {
        this.toothNumber = toothNumber;
        this.deciduous = toothNumber >= 51;
        this.jawPart = JawPart.ofToothNumber(toothNumber);
    }

    @Override
    public int getValue() {
        return toothNumber;
    }

    public boolean isDeciduous() {
        return deciduous;
    }
    
    /**
     * Same as isDeciduous: deciduous numbers start missing and permanent numbers start present.
     */
    public boolean isMissingByDefault() {
        // deciduous teeth are by default missing
        return isDeciduous();
    }

    public JawPart getJawPart() {
        return jawPart;
    }
}
