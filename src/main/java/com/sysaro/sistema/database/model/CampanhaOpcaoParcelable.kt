/*
 * Wraps an option's code, text and child options so they can be passed in an Android Parcel.
 * writeToParcel and CREATOR must stay in step: two strings, then a count, then one value per
 * child, read back in that same order. Changing the order on one side only would misread every
 * field after the change.
 */
package com.sysaro.sistema.database.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Arrays

data class CampanhaOpcaoParcelable(val Codigo: String, val Texto: String, val Opcoes: Array<CampanhaOpcao>) : Parcelable {

    // o array de opções é comparado pelo conteúdo
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CampanhaOpcaoParcelable

        if (Codigo != other.Codigo) return false
        if (Texto != other.Texto) return false
        if (!Arrays.equals(Opcoes, other.Opcoes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Codigo.hashCode()
        result = 31 * result + Texto.hashCode()
        // Arrays.hashCode mirrors the content comparison in equals, so objects that are equal also
        // get equal hashes.
        result = 31 * result + Arrays.hashCode(Opcoes)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Codigo)
        parcel.writeString(Texto)
        parcel.writeInt(Opcoes.size)
        // The children are written after their count, so the reader knows how many values to read
        // back.
        Opcoes.forEach({ parcel.writeValue(it) })
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CampanhaOpcaoParcelable> =
            object : Parcelable.Creator<CampanhaOpcaoParcelable> {
                override fun createFromParcel(source: Parcel): CampanhaOpcaoParcelable {
                    val codigo = source.readString()
                    val texto = source.readString()
                    // len sizes the array, and each element initializer reads the next value, so
                    // children come back in the order they were written.
                    val len = source.readInt()
                    val opcoes = Array<CampanhaOpcao>(len, {
                        (source.readValue(CampanhaOpcao::class.java.classLoader)) as CampanhaOpcao
                    })
                    return CampanhaOpcaoParcelable(codigo, texto, opcoes)
                }

                override fun newArray(size: Int) = arrayOfNulls<CampanhaOpcaoParcelable>(size)
            }
    }
}
