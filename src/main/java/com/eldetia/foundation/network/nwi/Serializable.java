/*
 * Objects that write themselves to and read themselves from a SimpleStream, each reporting
 * success.
 */
package com.eldetia.foundation.network.nwi;

// 可写入和读出SimpleStream的对象。
public interface Serializable {
	boolean serialize(SimpleStream stream);

	boolean deSerialize(SimpleStream stream);
}
