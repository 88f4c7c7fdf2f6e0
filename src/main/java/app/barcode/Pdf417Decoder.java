package app.barcode;

import app.canvas.CanvasContext;

import app.modes.PdfMode;

import app.reader.FormatException;

import java.math.BigInteger;

public abstract class Pdf417Decoder {
    public static final char[] punctChars = ";<>@[\\]_`~!\r\t,:\n-.$/\"|*()?{}'".toCharArray();
    public static final char[] mixedChars = "0123456789&\r\t,:#-.$/+%*=^".toCharArray();
    public static final BigInteger[] powersOf900 = new BigInteger[16];

    static {
        powersOf900[0] = BigInteger.ONE;
        BigInteger _900 = BigInteger.valueOf(900);
        powersOf900[1] = _900;
        for (int i = 2; i < powersOf900.length; ++i) {
            powersOf900[i] = powersOf900[i - 1].multiply(_900);
        }
    }

    public static String decodeBase900(int count, int[] codewords) throws FormatException {
        BigInteger result = BigInteger.ZERO;
        for (int i = 0; i < count; ++i) {
            result = result.add(powersOf900[count - i - 1].multiply(BigInteger.valueOf(codewords[i])));
        }
        String resultString = result.toString();
        if (resultString.charAt(0) != '1') {
            throw FormatException.getInstance();
        }
        return resultString.substring(1);
    }

    public static int decodeText(int[] codewords, int[] eciValues, int count, CanvasContext result, int latchedMode) {
        int subMode = latchedMode;
        int priorToShiftMode = subMode;
        for (int i = 0; i < count; ++i) {
            int code = codewords[i];
            int mode = PdfMode.modeFor(subMode);
            char t;
            int value;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            if (code < 29) {
                                t = punctChars[code];
                            } else {
                                if (code != 29 && code != 900) {
                                    if (code == 913) {
                                        result.appendChar((char) eciValues[i]);
                                    }
                                } else {
                                    latchedMode = 1;
                                    subMode = 1;
                                }
                                t = '\u0000';
                            }
                        } else if (mode != 4) {
                            // Modes 4 and 5 decode one character and then return to the mode before the shift.
                            if (mode == 5) {
                                if (code < 29) {
                                    t = punctChars[code];
                                    subMode = priorToShiftMode;
                                } else if (code == 29 || code == 900) {
                                    t = '\u0000';
                                    subMode = 1;
                                } else {
                                    if (code == 913) {
                                        result.appendChar((char) eciValues[i]);
                                    }
                                    subMode = priorToShiftMode;
                                    t = '\u0000';
                                }
                            } else {
                                t = '\u0000';
                            }
                        } else if (code < 26) {
                            t = (char) (code + 65);
                            subMode = priorToShiftMode;
                        } else {
                            if (code != 26) {
                                subMode = code != 900 ? priorToShiftMode : 1;
                                value = 0;
                            } else {
                                subMode = priorToShiftMode;
                                value = 32;
                            }
                            t = (char) value;
                        }
                    } else if (code < 25) {
                        t = mixedChars[code];
                    } else {
                        if (code != 900) {
                            if (code == 913) {
                                result.appendChar((char) eciValues[i]);
                                value = 0;
                            } else {
                                switch (code) {
                                    case 25:
                                        latchedMode = 4;
                                        subMode = latchedMode;
                                        value = 0;
                                        break;
                                    case 26:
                                        value = 32;
                                        break;
                                    case 27:
                                        latchedMode = 2;
                                        subMode = latchedMode;
                                        value = 0;
                                        break;
                                    case 28:
                                        latchedMode = 1;
                                        subMode = 1;
                                        value = 0;
                                        break;
                                    case 29:
                                        priorToShiftMode = subMode;
                                        subMode = 6;
                                        value = 0;
                                        break;
                                    default:
                                        value = 0;
                                        break;
                                }
                            }
                        } else {
                            latchedMode = 1;
                            subMode = 1;
                            value = 0;
                        }
                        t = (char) value;
                    }
                } else if (code < 26) {
                    t = (char) (code + 97);
                } else {
                    if (code != 900) {
                        if (code != 913) {
                            switch (code) {
                                case 26:
                                    value = 32;
                                    break;
                                case 27:
                                    priorToShiftMode = subMode;
                                    subMode = 5;
                                    value = 0;
                                    break;
                                case 28:
                                    latchedMode = 3;
                                    subMode = 3;
                                    value = 0;
                                    break;
                                case 29:
                                    priorToShiftMode = subMode;
                                    subMode = 6;
                                    value = 0;
                                    break;
                                default:
                                    value = 0;
                                    break;
                            }
                        } else {
                            result.appendChar((char) eciValues[i]);
                            value = 0;
                        }
                    } else {
                        latchedMode = 1;
                        subMode = 1;
                        value = 0;
                    }
                    t = (char) value;
                }
            } else if (code < 26) {
                t = (char) (code + 65);
            } else {
                if (code != 900) {
                    if (code != 913) {
                        switch (code) {
                            case 26:
                                value = 32;
                                break;
                            case 27:
                                latchedMode = 2;
                                subMode = latchedMode;
                                value = 0;
                                break;
                            case 28:
                                latchedMode = 3;
                                subMode = latchedMode;
                                value = 0;
                                break;
                            case 29:
                                priorToShiftMode = subMode;
                                subMode = 6;
                                value = 0;
                                break;
                            default:
                                value = 0;
                                break;
                        }
                    } else {
                        result.appendChar((char) eciValues[i]);
                        value = 0;
                    }
                } else {
                    latchedMode = 1;
                    subMode = 1;
                    value = 0;
                }
                t = (char) value;
            }
            if (t == '\u0000') continue;
            result.appendChar(t);
        }
        return latchedMode;
    }

    public static int decodeNumeric(int[] codewords, int index, CanvasContext result) throws FormatException {
        int[] numericCodewords = new int[15];
        boolean end = false;
        int count = 0;
        while (true) {
            int length = codewords[0];
            if (index >= length || end) {
                return index;
            }
            int next = index + 1;
            int code = codewords[index];
            if (next == length) {
                end = true;
            }
            if (code >= 900) {
                if (code != 900 && code != 901 && code != 927 && code != 928) {
                    switch (code) {
                        case 922:
                        case 923:
                        case 924:
                            end = true;
                            break;
                        default:
                            index = next;
                            break;
                    }
                } else {
                    end = true;
                }
            } else {
                numericCodewords[count] = code;
                count++;
                index = next;
            }
            if (count % 15 != 0 && code != 902 && !end || count <= 0) continue;
            String s = decodeBase900(count, numericCodewords);
            ((StringBuilder) result.text).append(s);
            count = 0;
        }
    }

    public static int decodeTextCompaction(int[] codewords, int index, CanvasContext result) throws FormatException {
        int length = (codewords[0] - index) * 2;
        int[] textCodes = new int[length];
        int[] eciValues = new int[length];
        boolean end = false;
        int textIndex = 0;
        int subMode = 1;
        while (index < codewords[0] && !end) {
            int next = index + 1;
            int code = codewords[index];
            advance: {
                if (code >= 900) {
                    if (code != 913) {
                        if (code != 927) {
                            if (code != 928) {
                                switch (code) {
                                    case 900:
                                        textCodes[textIndex] = 900;
                                        textIndex++;
                                        break advance;
                                    case 901:
                                    case 902:
                                        break;
                                    default:
                                        switch (code) {
                                            case 922:
                                            case 923:
                                            case 924:
                                                break;
                                            default:
                                                break advance;
                                        }
                                        break;
                                }
                            }
                            end = true;
                            continue;
                        }
                        // An ECI codeword: flush the text so far, then start new buffers.
                        subMode = decodeText(textCodes, eciValues, textIndex, result, subMode);
                        index += 2;
                        result.setEci(codewords[next]);
                        int total = codewords[0];
                        if (index > total) {
                            throw FormatException.getInstance();
                        }
                        int size = (total - index) * 2;
                        textCodes = new int[size];
                        eciValues = new int[size];
                        textIndex = 0;
                        continue;
                    }
                    textCodes[textIndex] = 913;
                    index += 2;
                    eciValues[textIndex] = codewords[next];
                    textIndex++;
                    continue;
                }
                textCodes[textIndex] = code / 30;
                textCodes[textIndex + 1] = code % 30;
                textIndex += 2;
            }
            index = next;
        }
        decodeText(textCodes, eciValues, textIndex, result, subMode);
        return index;
    }
}
