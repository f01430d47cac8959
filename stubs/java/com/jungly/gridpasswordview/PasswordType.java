// Small replacement for GridPasswordView (com.jungly.gridpasswordview): the input type of the password.
package com.jungly.gridpasswordview;

public enum PasswordType {
	TEXTVISIBLE
}
