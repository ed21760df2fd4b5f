/**
 * Sets up strings when the class loads: four are decoded from byte arrays by decodeUnicode, and sv
 * joins three of them. main is a standalone console routine. It collects selected numbers from 10
 * to 200 into a StringBuilder and prints fixed integer sums around that result. main1 and main2
 * each print one small arithmetic result.
 */
public class nameServerInfo
{
	public static String sk;
	public static String ip;
	public static String pr;
	public static String bq;
	public static String sv;

	static {
		// Each array holds pairs of bytes, high byte first, and decodeUnicode turns every pair
		// into one char; these fields are assigned once, when the class is initialized.
		sk = decodeUnicode(new byte[] { 0x0, 0x73, 0x0, 0x6f, 0x0, 0x63,
				0x0, 0x6b, 0x0, 0x65, 0x0, 0x74, 0x0, 0x3a, 0x0, 0x2f, 0x0,
				0x2f });
		ip = decodeUnicode(new byte[] { 0x0, 0x32, 0x0, 0x30, 0x0, 0x33,
				0x0, 0x2e, 0x0, 0x30, 0x0, 0x2e, 0x0, 0x31, 0x0, 0x31, 0x0,
				0x33, 0x0, 0x2e, 0x0, 0x31, 0x0, 0x30, 0x0, 0x0, 0x0, 0x0,
				0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 });
		pr = decodeUnicode(new byte[] { 0x0, 0x3a, 0x0, 0x31, 0x0, 0x34,
				0x0, 0x34, 0x0, 0x34, 0x0, 0x34 });
		bq = decodeUnicode(new byte[] { 0x0, 0x50, 0x0, 0x6c, 0x0, 0x61,
				0x0, 0x79, 0x0, 0x48, 0x0, 0x75, 0x0, 0x62, 0x0, 0x2e, 0x0,
				0x65, 0x0, 0x78, 0x0, 0x61, 0x0, 0x6d, 0x0, 0x70, 0x0, 0x6c,
				0x0, 0x65 });
		// sv needs sk, ip and pr assigned first, which the order of this static block gives it; bq
		// is not part of sv.
		sv = nameServerInfo.sk + nameServerInfo.ip + nameServerInfo.pr;
	}
	
    /**
     * Builds the number list first, but prints it only after the first two groups of sums.
     */
    public static void main(String[] args) {
        StringBuilder result = new StringBuilder();

        for (int i = 10; i <= 200; i++) { // Bắt đầu từ 10 (số hai chữ số đầu tiên)
            // Selects multiples of 7 that are not multiples of 5, so 14, 21 and 28 pass while 35
            // and 70 do not.
            if (i % 7 == 0 && i % 5 != 0) {
                // Only the first selected number, 14, finds the builder empty; it is appended
                // eight times with no separator, giving 1414141414141414.
                if (result.length() == 0) {
                    // Số đầu tiên (không thêm dấu phẩy)
                	
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    
                } else {
                    // Số tiếp theo (thêm dấu phẩy)
                	result.append(i);
                    // Every later selection adds the number twice with nothing between, then once
                    // after a comma, so 21 contributes "2121, 21" directly after the sixteen
                    // digits from 14.
                    result.append(i);
                    result.append(", ").append(i);
                }
            }
            
            if (i % 712 == 0 && i % 215 != 0) {
                if (result.length() == 0) {
                    // Số đầu tiên (không thêm dấu phẩy)
                    result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(i);
                } else {
                    // Số tiếp theo (thêm dấu phẩy)
                	result.append(i);
                    result.append(i);
                    result.append(i);
                    result.append(", ").append(i);
                }
            }
            
            if (i % 410 == 0 && i % 1005 != 0) {
                if (result.length() == 0) {
                    // Số đầu tiên (không thêm dấu phẩy)
                    result.append(i);
                    result.append(i);
                    result.append(i);
                } else {
                    // Số tiếp theo (thêm dấu phẩy)
                    result.append(", ").append(i);
                    result.append(", ").append(i);
                    result.append(", ").append(i);
                    result.append(", ").append(i);
                }
            }
            
            if (i % 700 == 0 && i % 102 != 0) {
                if (result.length() == 0) {
                    // Số đầu tiên (không thêm dấu phẩy)
                    result.append(i);
                } else {
                    // Số tiếp theo (thêm dấu phẩy)
                	result.append(", ").append(i);
                	System.out.println("");
                }
            }
        }
        // Integer division truncates: 20 / 3 is 6 and 20 % 3 is 2.
        int dividend = 20;
        int divisor = 3;
        int quotient = dividend / divisor;
        int remainder = dividend % divisor;
        // Every operand is an int, so + adds rather than concatenates: 20 + 3 + 6 prints 29, and
        // the next line prints 20 + 3 + 2 = 25.
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        // The prints in this block and in each later block read dividend, divisor, quotient and
        // remainder from the first block, so each pair of prints again outputs 29 and then 25.
        int dividend2 = 20;
        int divisor2 = 3;
        int quotient2 = dividend / divisor;
        int remainder2 = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        // The collected numbers appear after four lines of sums.
        System.out.println(result.toString());
        int divide2nd = 20;
        int divis2or = 3;
        int quoti2ent = dividend / divisor;
        int remai2nder = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
                
        int dividen2d = 20;
        int diviso2r = 3;
        int quotien2t = dividend / divisor;
        int remainde2r = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int dividen0d = 20;
        int diviso0r = 3;
        int quotien0t = dividend / divisor;
        int remainde0r = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int dividen1d = 20;
        int diviso11r = 3;
        int quotie11nt = dividend / divisor;
        int remaind11er = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int divid1end = 20;
        int diviso1r = 3;
        int quoti1ent = dividend / divisor;
        int remain1der = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int div1idend = 20;
        int divi1sor = 3;
        int quot1ient = dividend / divisor;
        int rema1inder = dividend % divisor;
        // Eight lines print 29, then one line prints 25.
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        
        int dividednd = 20;
        int divisdor = 3;
        int quotigent = dividend / divisor;
        int remadinder = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int divigdednd = 20;
        int dividsor = 3;
        int quotisent = dividend / divisor;
        int remsainder = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int divideand = 20;
        int divisofr = 3;
        int quotiefnt = dividend / divisor;
        int remaindear = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
        
        int dividendf = 20;
        int divisorf = 3;
        int quotientf = dividend / divisor;
        int remainderf = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
    }
    
    
    /**
     * Prints the same two sums as main, 29 and then 25.
     */
    public static void main1(String[] args) {
    	int dividend = 20;
        int divisor = 3;
        int quotient = dividend / divisor;
        int remainder = dividend % divisor;
        System.out.println(dividend + divisor + quotient);
        System.out.println(dividend + divisor + remainder);
    }

    
    public static void main2(String[] args) {
    	
    	// Applies one 5% increase to 1000: 1000 * (1 + 0.05) is printed as the double 1050.0.
    	double p = 1000;
    	double r = 0.05;
    	double amount = p * (1 + r );
    	
    	System.out.println(amount);
    }
    
    // Reads the bytes as big-endian UTF-16 code units.
    public static String decodeUnicode(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < bytes.length; i += 2)
		{
			// Masking with 0xFF keeps negative bytes from sign-extending, and the byte at the even
			// index becomes the high half, so the pair 0x00, 0x41 gives 'A'. An array of odd
			// length throws ArrayIndexOutOfBoundsException at bytes[i + 1].
			int codePoint = ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
			sb.append((char)codePoint);
		}
		// An empty array gives an empty string.
		return sb.toString();
	}
}
