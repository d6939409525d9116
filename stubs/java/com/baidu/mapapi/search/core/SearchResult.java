/*
 * Stand-in for the Baidu location SDK and its reverse geocoding service (com.baidu.*), a device
 * and an outside service that no registry serves. It answers from the position that a run sets
 * in the system properties xmt.location.latitude, xmt.location.longitude and xmt.location.address.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
