package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.transit.sdk.core.model.CityModel;
import com.here.transit.sdk.core.model.OperatorModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable covered city with its operators, with equality over every field.
 */
public class CityData {
    static {
        ClassInitializer.initialize(City.class);
    }

    CityData(CityModel sdkCity) {
        name = sdkCity.name;
        coverageType = (sdkCity.coverageType != null) ? CoverageTypeMapper.toCoverageType(sdkCity.coverageType) : CoverageType.UNKNOWN;
        List<OperatorModel> sdkOperators = sdkCity.getOperators();

        if (sdkOperators.isEmpty()) {
            operators = Collections.emptyList();
        } else {
            operators = new ArrayList<Operator>(sdkOperators.size());

            for (OperatorModel sdkOperator : sdkOperators) {
                operators.add(OperatorData.createOperator(new OperatorData(sdkOperator)));
            }
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CityData that = (CityData) o;

        return name.equals(that.name)
                && coverageType == that.coverageType
                && operators.equals(that.operators);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + coverageType.hashCode();
        result = 31 * result + operators.hashCode();
        return result;
    }

    private String name;
    private CoverageType coverageType;
    private List<Operator> operators;

    private static FactoryAccessor<City, CityData> factory;
    public static void setFactory(FactoryAccessor<City, CityData> factory) {
        CityData.factory = factory;
    }
    static City createCity(CityData city) {
        return (city != null) ? factory.create(city) : null;
    }
}
