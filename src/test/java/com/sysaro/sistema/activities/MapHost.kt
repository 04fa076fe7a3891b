package com.sysaro.sistema.activities

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy

/**
 * The Play services map renderer these machines lack, on the side the client library calls: a
 * GoogleMap whose delegate keeps the markers, line and camera the app hands it, and taps a marker
 * the way the renderer reports one. The camera factory is set up as Play services' maps module
 * would, each update reading as its call, e.g. "newLatLngZoom[lat/lng: (1.0,2.0), 13.0]".
 */
class MapHost {
    inner class Marker(val options: MarkerOptions) {
        var tag: Any? = null
        val delegate: Any = fake(markerType) { method, args ->
            when {
                method.name == "getTitle" -> options.title
                method.name == "getPosition" -> options.position
                args.size == 1 && args[0] is IObjectWrapper -> { tag = ObjectWrapper.unwrap(args[0] as IObjectWrapper); null }
                args.isEmpty() && method.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap(tag)
                else -> DEFAULT
            }
        }
    }

    val markers = mutableListOf<Marker>()
    val lines = mutableListOf<PolylineOptions>()
    var camera: String? = null
    private var markerClick: Any? = null
    private val markerType = IGoogleMapDelegate::class.java.getMethod("addMarker", MarkerOptions::class.java).returnType

    val map = GoogleMap(fake(IGoogleMapDelegate::class.java) { method, args ->
        when (method.name) {
            "addMarker" -> Marker(args[0] as MarkerOptions).also { markers.add(it) }.delegate
            "addPolyline" -> { lines.add(args[0] as PolylineOptions); DEFAULT }
            "clear" -> { markers.clear(); lines.clear(); null }
            "moveCamera" -> { camera = ObjectWrapper.unwrap(args[0] as IObjectWrapper) as String; null }
            "setOnMarkerClickListener" -> { markerClick = args[0]; null }
            else -> DEFAULT
        }
    } as IGoogleMapDelegate)

    init {
        CameraUpdateFactory::class.java.methods
            .first { Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(ICameraUpdateFactoryDelegate::class.java)) }
            .invoke(null, fake(ICameraUpdateFactoryDelegate::class.java) { method, args ->
                ObjectWrapper.wrap(method.name + args.toList())
            })
    }

    /** A tap on the marker, as the renderer reports it; true when the app consumed it. */
    fun tap(marker: Marker): Boolean {
        val listener = markerClick!!
        val onClick = IGoogleMapDelegate::class.java.methods.first { it.name == "setOnMarkerClickListener" }
            .parameterTypes[0].methods.first { it.parameterTypes.contentEquals(arrayOf(markerType)) }
        return onClick.invoke(listener, marker.delegate) as Boolean
    }

    private companion object {
        val DEFAULT = Any()

        /** An interface whose calls go to answer; DEFAULT gives zero, null or another such object. */
        fun fake(type: Class<*>, answer: (Method, Array<Any?>) -> Any?): Any =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "equals" -> proxy === args!![0]
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> type.simpleName
                    else -> answer(method, args ?: arrayOf()).let { if (it === DEFAULT) zero(method.returnType) else it }
                }
            }

        fun zero(type: Class<*>): Any? = when {
            type == Boolean::class.javaPrimitiveType -> false
            type == Int::class.javaPrimitiveType -> 0
            type == Float::class.javaPrimitiveType -> 0f
            type == Double::class.javaPrimitiveType -> 0.0
            type == Long::class.javaPrimitiveType -> 0L
            type.isInterface -> fake(type) { _, _ -> DEFAULT }
            else -> null
        }
    }
}
