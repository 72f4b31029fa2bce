/*
 * Converts a core missing-coverage model into an immutable value: a coverage type plus the
 * operators and transports it concerns. Each of those is converted into a public object through
 * OperatorData and TransportData. The getters hand out read-only views. createMissingCoverage
 * wraps the value in a public MissingCoverage through the factory set by setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.MissingCoverage;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.android.mpa.urbanmobility.Transport;
import com.here.transit.sdk.core.model.MissingCoverageModel;
import com.here.transit.sdk.core.model.OperatorModel;
import com.here.transit.sdk.core.model.TransportModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MissingCoverageData {
    static {
        ClassInitializer.initialize(MissingCoverage.class);
    }

    public MissingCoverageData(MissingCoverageModel sdkMissingCoverage) {
        // An absent coverage type becomes CoverageType.UNKNOWN rather than null.
        coverageType = sdkMissingCoverage.coverageType.isPresent() ? CoverageTypeMapper.toCoverageType(sdkMissingCoverage.coverageType.get()) : CoverageType.UNKNOWN;
        Collection<OperatorModel> sdkOperators = sdkMissingCoverage.getOperators();

        // Each operator model is first copied into an OperatorData and then wrapped by that
        // class's factory. With no operators, the field keeps the shared immutable empty list.
        if (!sdkOperators.isEmpty()) {
            operators = new ArrayList<Operator>(sdkOperators.size());

            for (OperatorModel sdkOperator : sdkOperators) {
                operators.add(OperatorData.createOperator(new OperatorData(sdkOperator)));
            }
        } else {
            operators = Collections.emptyList();
        }

        Collection<TransportModel> sdkTransports = sdkMissingCoverage.getTransports();

        if (sdkTransports.isEmpty()) {
            transports = Collections.emptyList();
        } else {
            transports = new ArrayList<Transport>(sdkTransports.size());

            for (TransportModel sdkTransport : sdkTransports) {
                // Same two-step conversion as the operators: copy into a TransportData, then wrap
                // it through TransportData's factory.
                transports.add(TransportData.createTransport(new TransportData(sdkTransport)));
            }
        }
    }

    public CoverageType getCoverageType() {
        return coverageType;
    }

    public Collection<Operator> getOperators() {
        // Returns a read-only view over the stored list, so callers can read the operators but
        // cannot add or remove any.
        return Collections.unmodifiableCollection(operators);
    }

    public Collection<Transport> getTransports() {
        return Collections.unmodifiableCollection(transports);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MissingCoverageData that = (MissingCoverageData) o;

        if (coverageType != that.coverageType) {
            return false;
        }
        if (!operators.equals(that.operators)) {
            return false;
        }
        // Both collections are Lists at runtime, so the comparison is order-sensitive: the same
        // transports in a different order are not equal.
        return transports.equals(that.transports);
    }

    @Override
    public int hashCode() {
        int result = coverageType.hashCode();
        result = 31 * result + operators.hashCode();
        result = 31 * result + transports.hashCode();
        return result;
    }

    private CoverageType coverageType;
    private List<Operator> operators;
    private Collection<Transport> transports;

    private static FactoryAccessor<MissingCoverage, MissingCoverageData> factory;
    public static void setFactory(FactoryAccessor<MissingCoverage, MissingCoverageData> factory) {
        MissingCoverageData.factory = factory;
    }
    static MissingCoverage createMissingCoverage(MissingCoverageData missingCoverage) {
        return (missingCoverage != null) ? factory.create(missingCoverage) : null;
    }
}
