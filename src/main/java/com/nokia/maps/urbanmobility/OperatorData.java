/*
 * Copies a core operator model into an immutable value with a name, id, coverage type, code, label
 * and links. Each link is converted into a public Link through LinkData. getLinks hands out a
 * read-only view. createOperator wraps the value in a public Operator through the factory set by
 * setFactory, and MissingCoverageData calls it for each of its operators.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.transit.sdk.core.model.LinkModel;
import com.here.transit.sdk.core.model.OperatorModel;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class OperatorData {
    static {
        ClassInitializer.initialize(Operator.class);
    }

    protected OperatorData(OperatorModel sdkOperator) {
        // An absent name, code or label becomes an empty string, while the id is copied unchanged.
        name = sdkOperator.name.or("");
        id = sdkOperator.id;
        // An absent coverage type becomes CoverageType.UNKNOWN rather than null.
        coverageType = sdkOperator.coverageType.isPresent() ? CoverageTypeMapper.toCoverageType(sdkOperator.coverageType.get()) : CoverageType.UNKNOWN;
        code = sdkOperator.code.or("");
        label = sdkOperator.label.or("");
        Collection<LinkModel> sdkLinks = sdkOperator.getLinks();

        // This does the same work as LinkData.createLinks. With no links, the field keeps the
        // shared immutable empty list; otherwise each link model is copied into a LinkData and
        // wrapped by that class's factory.
        if (sdkLinks.isEmpty()) {
            links = Collections.emptyList();
        } else {
            links = new ArrayList<Link>(sdkLinks.size());

            for (LinkModel sdkLink : sdkLinks) {
                links.add(LinkData.createLink(new LinkData(sdkLink)));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public CoverageType getCoverageType() {
        return coverageType;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public Collection<Link> getLinks() {
        // Returns a read-only view, so callers cannot change the operator's links.
        return Collections.unmodifiableCollection(links);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OperatorData operatorData = (OperatorData) o;

        if (!name.equals(operatorData.name)) {
            return false;
        }
        if (!id.equals(operatorData.id)) {
            return false;
        }
        if (coverageType != operatorData.coverageType) {
            return false;
        }
        if (!code.equals(operatorData.code)) {
            return false;
        }
        if (!label.equals(operatorData.label)) {
            return false;
        }
        // Both sides are Lists at runtime, so links in a different order make the operators
        // unequal.
        return links.equals(operatorData.links);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + coverageType.hashCode();
        result = 31 * result + code.hashCode();
        result = 31 * result + label.hashCode();
        result = 31 * result + links.hashCode();
        return result;
    }

    private String name;
    private String id;
    private CoverageType coverageType;
    private String code;
    private String label;
    private Collection<Link> links;

    private static FactoryAccessor<Operator, OperatorData> factory;
    public static void setFactory(FactoryAccessor<Operator, OperatorData> factory) {
        OperatorData.factory = factory;
    }
    static Operator createOperator(OperatorData operator) {
        // A null input returns null. Any other input needs setFactory to have been called first.
        return (operator != null) ? factory.create(operator) : null;
    }
}
