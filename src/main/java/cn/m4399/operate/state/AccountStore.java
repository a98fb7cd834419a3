/*
 * Keeps up to five recently used account names, newest first, as one comma-joined string under the
 * "accounts" key of a file-backed property store. The shared instance comes from getInstance, and
 * init must be called before any other method because the store stays null until then.
 */
package cn.m4399.operate.state;

import android.content.Context;

import cn.m4399.recharge.utils.device.FileProperties;

public class AccountStore {
  private static AccountStore instance;
  private FileProperties store;

  private AccountStore() {}

  public static AccountStore getInstance() {
    synchronized (AccountStore.class) {
      if (instance == null) {
        instance = new AccountStore();
      }
    }
    return instance;
  }

  public AccountStore init(Context context) {
    this.store = new FileProperties(context, "ope_sdk", "accounts");
    return this;
  }

  /**
   * Puts the new name first, drops any earlier copy of it and keeps at most four others in their
   * old order; e.g. adding "c" to "a,b,c,d,e" saves "c,a,b,d,e", and adding "f" saves "f,a,b,c,d".
   */
  public void addAccount(String account) {
    String[] names = getAccounts();
    // If null, then this is the first account.
    if (names == null) {
      saveAccounts(account);
    } else {
      // Only 5 recent accounts are valid.
      int count = 0;
      StringBuilder sb = new StringBuilder(account);
      for (String name : names) {
        if (!account.equals(name) && count < 4) {
          sb.append(",").append(name);
          ++count;
        }
      }
      saveAccounts(sb.toString());
    }
  }

  /**
   * Rewrites the list without every entry equal to the name and reports whether one was found; the
   * list is saved even when nothing matched, and removing the last name saves an empty string.
   */
  public boolean removeAccount(String account) {
    boolean deleted = false;
    String[] names = getAccounts();
    if (names != null) {
      StringBuilder sb = new StringBuilder();
      int idx = -1;
      for (int i = 0; i < names.length; ++i) {
        if (account.equals(names[i])) {
          idx = i;
        } else {
          if (sb.length() != 0) {
            sb.append(",").append(names[i]);
          } else {
            sb.append(names[i]);
          }
        }
      }
      saveAccounts(sb.toString());
      deleted = idx != -1;
    }
    return deleted;
  }

  private void saveAccounts(String names) {
    store.setProperty("accounts", names);
  }

  /**
   * Returns null only when nothing has been saved yet; a saved empty string splits into a single
   * empty name.
   */
  public String[] getAccounts() {
    String data = store.getProperty("accounts", null);
    return data != null ? data.split(",") : null;
  }

  public String getAccountsText() {
    return store.getProperty("accounts");
  }
}
