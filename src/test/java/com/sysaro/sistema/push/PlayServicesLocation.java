/*
 * This Robolectric shadow replaces the static LocationServices factories, so app code asking for
 * location clients gets anonymous subclasses that run without Play services. The fused client's
 * last location is whatever fix holds, and the geofencing client records or clears geofences.
 * Tests set fix before the code under test runs and read geofences afterwards. Both fields are
 * static and so outlive a test; AppTest resets fix in each setup.
 */
package com.sysaro.sistema.push;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Play services side of the location clients, which this machine lacks: the fused provider
 * answers with {@link #fix}, and the geofencing client keeps the last request it was given.
 */
@Implements(LocationServices.class)
public class PlayServicesLocation {

    public static Location fix;
    public static GeofencingRequest geofences;

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context) {
            @Override
            public Task<Location> getLastLocation() {
                // forResult gives an already-completed task, so listeners run on the next looper
                // pass; a null fix gives a successful task with a null location.
                return Tasks.forResult(fix);
            }
        };
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context) {
            @Override
            public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
                // Only the latest request is kept; each call replaces the previous one.
                geofences = request;
                return Tasks.forResult(null);
            }

            @Override
            public Task<Void> removeGeofences(PendingIntent intent) {
                // Removal empties the field, so a null value after a run means no geofences are
                // registered.
                geofences = null;
                return Tasks.forResult(null);
            }
        };
    }
}
