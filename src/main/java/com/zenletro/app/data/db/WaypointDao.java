package com.zenletro.app.data.db;

import androidx.lifecycle.e0_2;

import com.zenletro.app.data.model.Waypoint;

import q4.e_2;

/**
 * deleteById removes by key alone, so no Waypoint object needs to be loaded first.
 */
public interface WaypointDao {

    e0_2 getAllWaypoints();

    Object getAllWaypointsList(e_2 cont);

    Object getById(long id, e_2 cont);

    Object insert(Waypoint waypoint, e_2 cont);

    Object update(Waypoint waypoint, e_2 cont);

    Object delete(Waypoint waypoint, e_2 cont);

    Object deleteById(long id, e_2 cont);

    e0_2 getWaypointsByCategory(String category);

    Object getCategories(e_2 cont);
}
