// Stand-in for Tencent's MTA SDK, which no registry serves.
package com.tencent.stat;

public class StatMultiAccount {
	public enum AccountType { PHONE_NO }

	final AccountType type;
	final String value;

	public StatMultiAccount(AccountType type, String value) {
		this.type = type;
		this.value = value;
	}
}
