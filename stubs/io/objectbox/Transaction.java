// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: the transaction a cursor
// works in; atomicity itself comes from BoxStore.callInTx.
package io.objectbox;

public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
