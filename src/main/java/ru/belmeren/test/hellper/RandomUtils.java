package ru.belmeren.test.hellper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.Random;

public class RandomUtils {

    private static final Integer MIN_STRING = 5, MAX_STRING = 9;

    /**
     * @return возвращает рандомное число от min до max с 2 знаками после точки (min.00 - max.00)
     */
    public static BigDecimal genBigDecimalSumWithCent(Integer min, Integer max) {
        Random random = new Random();
        String cents = null;

        // сотые доли не должны начинаться с 9
        while (cents == null || cents.startsWith("9"))
            cents = Math.abs(random.nextInt()) % 100 + "";

        // setScale(2) has no rounding mode, which works only because cents has at most two digits.
        // Example: min 10, max 20, draw 37 gives 37 % 10 + 10 = 17; with cents "42" that is 17.42.
        // A one-digit cents value such as "5" gives 17.5, which becomes 17.50. max equal to min
        // makes % throw ArithmeticException.
        return new BigDecimal(Math.abs(random.nextInt()) % (max - min) + min + "." + cents).setScale(2);
    }

    /**
     * @return возвращает рандомное целое число от min до max
     */
    public static BigDecimal genBigDecimalSumWithoutCent(Integer min, Integer max) {
        Random random = new Random();
        // The upper bound is exclusive here, so min 1, max 5 gives 1 to 4.
        return new BigDecimal(Math.abs(random.nextInt()) % (max - min) + min);
    }

    /**
     * @return возвращает рандомную последовательность цифр в количестве count
     */
    public static String genRequestId(Integer count) {
        Random random = new Random();

        String word = "";
        // Each digit comes from % 9, so digits are 0 to 8. A count of 0 gives "".
        for (Integer i = 0; i < count; i++)
            word += Math.abs(random.nextInt()) % 9;
        return word;
    }

    /**
     * @return возвращает first и рандомную последовательность цифр в количестве 7
     */
    public static String genPhoneNumber(String first) {
        return first + genRequestId(7);
    }

    /**
     * @return возвращает рандомную последовательность цифр в количестве 5 между first и end
     */
    public static String genPhoneNumber(String first, String end) {
        return first + genRequestId(5) + end;
    }

    /**
     * @return рандомное русское слово от count1 до count2 символов
     */
    public static String genRUSString(int count1, int count2) {
        Random random = new Random();
        // The length is count1 up to count2 - 1; genRUSString() gives 5 to 8 letters. count2 equal
        // to count1 throws ArithmeticException.
        int c = Math.abs(random.nextInt()) % (count2 - count1) + count1;

        String voc = "бвгджзклмнпрстфцкшаеиоуэюяаеиоюяклмнпооаеаеае";
        StringBuffer out = new StringBuffer();

        boolean firstUC = true;
        for (int i = 0; i < c; i++) {
            String s = String.valueOf(voc.toCharArray()[Math.abs(random.nextInt()) % voc.length()]);
            // Only the first letter is upper-cased.
            if (firstUC) {
                s = s.toUpperCase();
                firstUC = false;
            }
            out.append(s);
        }
        return out.toString();
    }

    /**
     * @return рандомное русское слово от MIN_STRING до MAX_STRING символов
     */
    public static String genRUSString() {
        return genRUSString(MIN_STRING, MAX_STRING);
    }

    /**
     * @return рандомное английское слово от count1 до count2 символов
     */
    public static String genENString(int count1, int count2) {
        Random random = new Random();
        int c = Math.abs(random.nextInt()) % (count2 - count1) + count1;

        String voc = "abcdefghijklpnopqrstuvwxyzsdhfkhkqjwahsaisjcoixjdff";
        StringBuffer out = new StringBuffer();

        boolean firstUC = true;
        for (int i = 0; i < c; i++) {
            String s = String.valueOf(voc.toCharArray()[Math.abs(random.nextInt()) % voc.length()]);
            if (firstUC) {
                s = s.toUpperCase();
                firstUC = false;
            }
            out.append(s);
        }
        return out.toString();
    }

    /**
     * @return рандомную строку цифр длиной count с возможными значениями цифр от 0 до 9
     */
    public static String genNumberString(int count) {
        return genNumberString(count, 10);
    }

    /**
     * @return рандомную строку цифр длиной count с возможными значениями цифр от 0 до maxNumber
     */
    public static String genNumberString(int count, int maxNumber) {
        // After the increment, maxNumber is the substring end. For example, 3 gives "0123" and
        // anything above 9 is capped at all ten digits. A negative maxNumber leaves voc empty, so
        // % throws as soon as count > 0.
        if (++maxNumber > 10)
            maxNumber = 10;
        Random random = new Random();

        String voc = "0123456789".substring(0, maxNumber);
        StringBuffer out = new StringBuffer();

        boolean firstUC = true;
        for (int i = 0; i < count; i++) {
            String s = String.valueOf(voc.toCharArray()[Math.abs(random.nextInt()) % voc.length()]);
            // Upper-casing a digit changes nothing.
            if (firstUC) {
                s = s.toUpperCase();
                firstUC = false;
            }
            out.append(s);
        }
        return out.toString();
    }

    /**
     * @return рандомное английское слово от MIN_STRING до MAX_STRING символов
     */
    public static String genENString() {
        return genENString(MIN_STRING, MAX_STRING);
    }

    /**
     * @return возвращает рандомное целое число от min до max
     */
    public static Integer genInt(int min, int max) {
        Random random = new Random();
        // Both bounds are inclusive: genInt(21, 99) gives 21 to 99. max < min makes nextInt throw
        // IllegalArgumentException.
        return min + random.nextInt((max - min) + 1);
    }

    /**
     * @return возвращает рандомную дату от 01.01.1960
     */
    public static LocalDate genBirthDate(){
        // Adds 1 to 11000 days, so the start date itself is never returned.
        return LocalDate.of(1960, 1, 1).plus(Period.ofDays(genInt(1, 11000)));
    }

    /**
     * @return возвращает рандомную дату от 01.01.2000
     */
    public static LocalDate genIssueDate(){
        // Adds 1 to 6000 days, so the start date itself is never returned.
        return LocalDate.of(2000, 1, 1).plus(Period.ofDays(genInt(1, 6000)));
    }

    /**
     * @return выдает рандомное шестизначное число, начиная с 100000
     */
    public static String genPostCode() {
        return genInt(100000, 999999).toString();
    }

    /**
     * @return выдает рандомное обозначение страны + шестизначное число
     */
    public static String genPostCodeAbroad() {
        // genENString(1, 3) gives a one- or two-letter prefix.
        return genENString(1, 3) + genInt(100000, 999999).toString();
    }

    /**
     * @return возвращает в виде Abcdef@ya.ru
     */
    public static String genEmailYa() {
        return genENString() + "@ya.ru";
    }

    /**
     * @return возвращает в виде Abcdef@postServer
     */
    public static String genEmail(String postServer) {
        return genENString() + "@" + postServer;
    }

    /**
     * @return возвращает в виде String рандомное целое число от min до max
     */
    public static String genDayOfMonth(int min, int max) {
        Random random = new Random();
        // Unlike genInt, max is exclusive: (1, 29) gives 1 to 28.
        return String.valueOf(Math.abs(random.nextInt()) % (max - min) + min);
    }

    /**
     * Случайный 16ричный ключ
     */
    public static String genHexString(int size) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each append adds exactly one character, so the result has exactly size characters; size
        // <= 0 gives "".
        while (sb.length() < size) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * Генерация номера автомобиля в формате ?XXX??
     * @return Рандомный номер ГРЗ транспортного средства
     */
    public static String genCarNumber(){
        Random random = new Random();
        String voc = "авекмнорстух";
        StringBuilder out = new StringBuilder();
        // The layout is letter, three digits, two letters, then a two-digit number from 21 to 99,
        // nine characters in all.
        out.append(String.valueOf(voc.toCharArray()[Math.abs(random.nextInt()) % voc.length()]));
        out.append(genRequestId(3));
        for (int i = 0; i < 2; i++)
            out.append(String.valueOf(voc.toCharArray()[Math.abs(random.nextInt()) % voc.length()]));
        out.append(genInt(21, 99));

        return out.toString();
    }

    public static String generateItn(Boolean businessEntity) {
        StringBuilder itn = new StringBuilder();
        // The ITN is 10 digits for a business entity and 12 otherwise.
        int itnLength = businessEntity ? 10 : 12;
        int[] itnElements = new int[itnLength];
        Random random = new Random();

        for (int count = 0; count < 9; count++) {
            // The first nine digits are 1 to 8.
            itnElements[count] = random.nextInt(8) + 1;
        }
        if (businessEntity) {
            // This is the check digit: the weighted sum mod 11, then mod 10, so a remainder of 10
            // becomes 0. With all ones the sum is 51, and 51 % 11 = 7.
            itnElements[9] = (2 * itnElements[0] + 4 * itnElements[1] + 10 * itnElements[2] + 3 * itnElements[3]
                    + 5 * itnElements[4] + 9 * itnElements[5] + 4 * itnElements[6] + 6 * itnElements[7]
                    + 8 * itnElements[8]) % 11 % 10;
        } else {
            itnElements[9] = random.nextInt(9);
            itnElements[10] = (7 * itnElements[0] + 2 * itnElements[1] + 4 * itnElements[2] + 10 * itnElements[3]
                    + 3 * itnElements[4] + 5 * itnElements[5] + 9 * itnElements[6] + 4 * itnElements[7]
                    + 6 * itnElements[8] + 8 * itnElements[9]) % 11 % 10;
            // The second check digit also weights the first one, so it must be computed after it.
            itnElements[11] = (3 * itnElements[0] + 7 * itnElements[1] + 2 * itnElements[2] + 4 * itnElements[3]
                    + 10 * itnElements[4] + 3 * itnElements[5] + 5 * itnElements[6] + 9 * itnElements[7]
                    + 4 * itnElements[8] + 6 * itnElements[9] + 8 * itnElements[10]) % 11 % 10;
        }
        for (int count = 0; count < itnLength; count++) {
            itn.append(String.valueOf(itnElements[count]));
        }
        // Prints the generated ITN to standard output.
        System.out.println("Used ITN: " + itn);
        return itn.toString();
    }
}
