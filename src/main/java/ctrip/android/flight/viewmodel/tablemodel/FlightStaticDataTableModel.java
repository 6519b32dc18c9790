package ctrip.android.flight.viewmodel.tablemodel;

/**
 * A row of the flight database's static data.
 */
public class FlightStaticDataTableModel {
    public String itemKey;
    public int itemDataType;
    public String itemContent;
}
