/*
 * Orders BleControlInfoEntity objects by delegating to BleDataSender.comparePackageIndex.
 */
package app.core;

import com.huawei.hilink.networkconfig.entity.BleControlInfoEntity;

import java.util.Comparator;

final class BleInfoComparator implements Comparator {
    public static final BleInfoComparator INSTANCE = new BleInfoComparator();

    public BleInfoComparator() {}

    /**
     * The raw Comparator casts both arguments, so sorting a list holding any other type throws
     * ClassCastException.
     */
    @Override public final int compare(Object o1, Object o2) {
        return BleDataSender.comparePackageIndex((BleControlInfoEntity) o1,
            (BleControlInfoEntity) o2);
    }
}
