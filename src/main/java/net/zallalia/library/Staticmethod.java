/*
 * Static format checks for a Hong Kong identity number and an email address.
 */
package net.zallalia.library;

public class Staticmethod {

	// Hong Kong identity card number: one or two letters, six digits and a check digit (0-9 or A),
	// which may stand in brackets, e.g. A123456(3). The weighted sum including the check digit is a
	// multiple of 11; a missing first letter counts as a space (36).
	public static boolean validate(String hkid) {
		String s = hkid.toUpperCase().replace("(", "").replace(")", "");
		if (!s.matches("[A-Z]{1,2}[0-9]{6}[0-9A]")) {
			return false;
		}
		if (s.length() == 8) {
			s = " " + s;
		}
		int sum = 0;
		for (int i = 0; i < 8; i++) {
			char c = s.charAt(i);
			int value = c == ' ' ? 36 : Character.isLetter(c) ? c - 'A' + 10 : c - '0';
			sum += value * (9 - i);
		}
		char check = s.charAt(8);
		sum += check == 'A' ? 10 : check - '0';
		// For A1234563: 36·9 + 10·8 + 1·7 + 2·6 + 3·5 + 4·4 + 5·3 + 6·2 = 481. Adding the check
		// digit 3 gives 484 = 11·44, so the number passes.
		return sum % 11 == 0;
	}

	public static boolean email_check(String email) {
		return email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}
}
