// Stand-in for the MSA OAID SDK's result listener, com.bun.supplier.IIdentifierListener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
