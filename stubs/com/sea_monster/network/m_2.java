/* Stand-in for sea_monster's HTTP request class, under the obfuscated name m_2 the app's unused app/response uses (RongCloud's network helper, not served by any registry): only its type is named there. */
package com.sea_monster.network;

public class m_2<T> {
}
