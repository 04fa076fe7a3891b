/*
 * Shows installed apps in three tabs (authorized, awaiting evaluation, blocked) and lets the user
 * authorize or block each one. onCreate builds an Integradores store for the default CPF, finds
 * the views and creates OnSelectTab, which picks the first tab and loads its list. Change
 * listeners on the store reload the list only when the changed set belongs to the visible tab and
 * no dialog is open. refreshListView turns package ids into label and icon rows, and a row tap
 * opens a dialog whose buttons depend on the app's state. onDestroy unregisters the listeners and
 * closes the store.
 */
package com.sysaro.sistema.legacy

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button

import com.sysaro.sistema.R
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.NextActivity
import com.sysaro.sistema.core.objects.Listener
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles

class IntegradoresActivity : com.sysaro.sistema.activities.BaseActionBarActivity() {
    private var _autorizadosButton: android.widget.Button? = null
    private var _autorizadosLine: android.view.View? = null
    private var _avaliarButton: android.widget.Button? = null
    private var _avaliarLine: android.view.View? = null
    private var _bloqueadosButton: android.widget.Button? = null
    private var _bloqueadosLine: android.view.View? = null
    private var _listaIntegradoresListView: android.widget.ListView? = null
    private var _listaIntegradoresListViewItems: MutableList<MutableMap<String, Any>>? = null
    private var _separador1: android.view.View? = null
    private var _separador2: android.view.View? = null
    /**
     * Each of the three listeners reloads only for its own tab. For example, a change to the
     * blocked set while Autorizados is selected is ignored.
     */
    private val _onAutorizadosChange = object : Listener<MutableSet<String>> {
        override fun OnChange(value: MutableSet<String>) {
            if (!_showingDialog && _selectTabListener!!.lastTabClick === _autorizadosButton) {
                carregaIntegradoresAutorizados()
            }
        }
    }
    private val _onAutorizandosChange = object : Listener<MutableSet<String>> {
        override fun OnChange(value: MutableSet<String>) {
            if (!_showingDialog && _selectTabListener!!.lastTabClick === _avaliarButton) {
                carregaIntegradoresAvaliar()
            }
        }
    }
    private val _onBloqueadosChange = object : Listener<MutableSet<String>> {
        override fun OnChange(value: MutableSet<String>) {
            if (!_showingDialog && _selectTabListener!!.lastTabClick === _bloqueadosButton) {
                carregaIntegradoresBloqueados()
            }
        }
    }
    /**
     * Assigned in onCreate, and every later `!!` access relies on that having run first.
     */
    protected var _integradores: Integradores? = null
    protected var _selectTabListener: OnSelectTab? = null
    // While a dialog is open, list changes do not reload the current tab
    protected var _showingDialog = false

    private fun carregaIntegradoresAutorizados() {
        refreshListView(_integradores!!.autorizados())
    }

    private fun carregaIntegradoresAvaliar() {
        refreshListView(_integradores!!.autorizando())
    }

    private fun carregaIntegradoresBloqueados() {
        refreshListView(_integradores!!.bloqueados())
    }

    /**
     * Builds a new item list on each call, so the rows mirror the given set in its iteration
     * order. Ids that PackageManager cannot resolve, such as an uninstalled package, throw inside
     * the try and are skipped, so the list can have fewer rows than the set has ids.
     */
    private fun refreshListView(packageIds: MutableSet<String>) {
        val pm = this.packageManager
        _listaIntegradoresListViewItems = ArrayList()
        val iterator = packageIds.iterator()
        while (iterator.hasNext()) {
            val integrador = iterator.next()
            try {
                val pi = pm.getPackageInfo(integrador, 0)
                val app = pi.applicationInfo
                val packageName = pm.getApplicationLabel(app).toString()
                val packageIcon = pm.getApplicationIcon(integrador)
                val map = HashMap<String, Any>()
                map["PackageId"] = integrador
                map["PackageName"] = packageName
                map["PackageIcon"] = packageIcon
                _listaIntegradoresListViewItems!!.add(map)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Keys and view ids pair by position: PackageId to R.id.PackageId, PackageName to
        // R.id.PackageName, and PackageIcon to R.id.PackageIcon.
        val adp = android.widget.SimpleAdapter(this,
            _listaIntegradoresListViewItems,
            R.layout.integrador_item,
            arrayOf("PackageId", "PackageName", "PackageIcon"),
            intArrayOf(R.id.PackageId, R.id.PackageName, R.id.PackageIcon))
        // SimpleAdapter's default binding does not accept a Drawable for an ImageView, so the
        // binder supplies the icon itself.
        adp.viewBinder = IntegradorViewBinder()
        _listaIntegradoresListView!!.adapter = adp
        // onItemClick indexes _listaIntegradoresListViewItems by row position, so the list and the
        // adapter are replaced together to keep positions aligned.
        _listaIntegradoresListView!!.onItemClickListener = OnListItemClickListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.integradores_activity)
        val cpf = this.userPreferences().defaultCPF
        // Clears the pending NextActivity.INTEGRADORES entry for this CPF, because the user has
        // now reached this screen.
        this.global().clearNextActivity(cpf, NextActivity.INTEGRADORES)
        _integradores = Integradores(cpf, this.applicationContext)
        _autorizadosButton = findViewById<android.widget.Button>(R.id.autorizadosButton)
        _autorizadosLine = findViewById(R.id.autorizadosLine)
        _separador1 = findViewById(R.id.separador1)
        _avaliarButton = findViewById<android.widget.Button>(R.id.avaliarButton)
        _avaliarLine = findViewById(R.id.avaliarLine)
        _separador2 = findViewById(R.id.separador2)
        _bloqueadosButton = findViewById<android.widget.Button>(R.id.bloqueadosButton)
        _bloqueadosLine = findViewById(R.id.bloqueadosLine)
        _listaIntegradoresListView = findViewById<android.widget.ListView>(R.id.listaIntegradoresListView)
        // Must come after the store is created and every view is found, because OnSelectTab's init
        // attaches click handlers, reads the button alpha, queries autorizando() and loads the
        // first list.
        _selectTabListener = OnSelectTab()
        // Registered after _selectTabListener exists, since each listener reads its lastTabClick.
        _integradores!!.addOnAutorizadosChange(_onAutorizadosChange)
        _integradores!!.addOnAutorizandoChange(_onAutorizandosChange)
        _integradores!!.addOnBloqueadosChange(_onBloqueadosChange)
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification posted with tag "integradores" and id 1.
        notificationManager.cancel("integradores", 1)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menu_integradores, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before close so the store stops calling back into this finished
        // activity.
        _integradores!!.removeOnAutorizadosChange(_onAutorizadosChange)
        _integradores!!.removeOnAutorizandoChange(_onAutorizandosChange)
        _integradores!!.removeOnBloqueadosChange(_onBloqueadosChange)
        _integradores!!.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val code = item.itemId
        // Asks for confirmation first, because only the positive button calls reset(), and reset
        // cannot be undone.
        if (code == R.id.action_limpar) {
            val builder = AlertDialogUtil.builder(this)
            builder!!.setCancelable(true)
                    .setNeutralButton("Cancelar", Constantes.DIALOG_DISMISS)
                    .setPositiveButton("SIM! Tenho certeza", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            _integradores!!.reset()
                        }
                    })
                    .setTitle("Certeza que deseja limpar acessos?")
                    .setMessage("ATENÇÃO! Esta operação não pode ser desfeita")
            builder.showAndUpdateStyles()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the per-app dialog and ties its buttons to store changes followed by a tab reload.
     */
    protected inner class OnListItemClickListener : android.widget.AdapterView.OnItemClickListener {
        private val _okFechar = DialogInterface.OnClickListener { dialog, _ ->
            _showingDialog = false
            dialog.dismiss()
        }

        override fun onItemClick(adp: android.widget.AdapterView<*>, v: android.view.View, i: Int, l: Long) {
            // Raised before the dialog opens, so store change events cannot rebuild the list while
            // the user decides.
            _showingDialog = true
            // Position i is valid because refreshListView replaces this list and the adapter
            // together.
            val item = _listaIntegradoresListViewItems!!.get(i)
            val id = item.get("PackageId") as String?
            val name = item.get("PackageName") as String?
            val icon = item.get("PackageIcon") as android.graphics.drawable.Drawable?
            val bloquearButton = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    _showingDialog = false
                    // After the state changes, repeating the last tab click reloads the visible
                    // list so the app leaves it.
                    _integradores!!.bloquear(id)
                    _selectTabListener!!.performLastClick()
                }
            }
            val autorizarButton = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    _showingDialog = false
                    // Same reload pattern as blocking: the store update is followed by a reload of
                    // the current tab.
                    _integradores!!.autorizar(id)
                    _selectTabListener!!.performLastClick()
                }
            }
            val ctx = v.context
            val builder = AlertDialogUtil.builder(ctx)
            builder!!.setCancelable(true)
                    .setNeutralButton("Fechar", _okFechar)
                    .setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            _showingDialog = false
                            // Cancelling, by back press or outside touch, also clears the flag and
                            // reloads, because changes skipped while the dialog was open are not
                            // replayed.
                            _selectTabListener!!.performLastClick()
                        }
                    })
                    .setIcon(icon)
                    .setMessage(name)
            // AlertDialog.Builder.setOnDismissListener only exists from API 17. On older versions,
            // only the Fechar, cancel and action paths clear the flag.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface) {
                        _showingDialog = false
                        _selectTabListener!!.performLastClick()
                    }
                })
            }
            // The checks run in order and later ones overwrite the title and buttons. A pending
            // app gets "Autorizar ou bloquear acesso?" with both buttons. An app in none of the
            // sets gets only Fechar and no title.
            if (_integradores!!.estaAutorizado(id)) {
                builder!!.setTitle("Bloquear acesso?")
                builder!!.setNegativeButton("Bloquear", bloquearButton)
            }
            if (_integradores!!.estaBloqueado(id)) {
                builder!!.setTitle("Autorizar acesso?")
                builder!!.setPositiveButton("Autorizar", autorizarButton)
            }
            if (_integradores!!.emAutorizacao(id)) {
                builder!!.setTitle("Autorizar ou bloquear acesso?")
                builder!!.setPositiveButton("Autorizar", autorizarButton)
                builder!!.setNegativeButton("Bloquear", bloquearButton)
            }
            builder!!.show()
        }

    }

    /**
     * Tab controller. lastTabClick records the selected tab, which the listeners and dialog
     * callbacks compare against or replay.
     */
    protected inner class OnSelectTab : android.view.View.OnClickListener {
        var lastTabClick: android.view.View? = null
        private val _defaultAlpha: Float
        private val _disabledAlpha: Float

        /**
         * Runs during construction in onCreate. It selects Avaliar when apps are waiting for
         * evaluation, otherwise Autorizados.
         */
        init {
            _autorizadosButton!!.setOnClickListener(this)
            _avaliarButton!!.setOnClickListener(this)
            _bloqueadosButton!!.setOnClickListener(this)
            _defaultAlpha = _autorizadosButton!!.alpha
            // Unselected tabs are drawn at a third of the default alpha, for example 1.0 becomes
            // about 0.33.
            _disabledAlpha = _defaultAlpha / 3.0f
            if (!_integradores!!.autorizando().isEmpty()) {
                onClick(_avaliarButton)
            } else {
                onClick(_autorizadosButton)
            }
        }

        /**
         * First restores every tab to full alpha with all lines and separators visible. Then it
         * loads the chosen set, hides that tab's line and dims the other two. Autorizados also
         * hides separador2, Bloqueados hides separador1, and Avaliar hides neither. Any other
         * view, including null, matches no branch and loads nothing.
         */
        override fun onClick(v: android.view.View?) {
            lastTabClick = v
            _autorizadosButton!!.alpha = _defaultAlpha
            _autorizadosLine!!.visibility = Button.VISIBLE
            _separador1!!.visibility = Button.VISIBLE
            _avaliarButton!!.alpha = _defaultAlpha
            _avaliarLine!!.visibility = Button.VISIBLE
            _separador2!!.visibility = Button.VISIBLE
            _bloqueadosButton!!.alpha = _defaultAlpha
            _bloqueadosLine!!.visibility = Button.VISIBLE
            if (v === _autorizadosButton) {
                carregaIntegradoresAutorizados()
                _autorizadosLine!!.visibility = Button.INVISIBLE
                _separador2!!.visibility = Button.INVISIBLE
                _avaliarButton!!.alpha = _disabledAlpha
                _bloqueadosButton!!.alpha = _disabledAlpha
            } else if (v === _avaliarButton) {
                carregaIntegradoresAvaliar()
                _avaliarLine!!.visibility = Button.INVISIBLE
                _autorizadosButton!!.alpha = _disabledAlpha
                _bloqueadosButton!!.alpha = _disabledAlpha
            } else if (v === _bloqueadosButton) {
                carregaIntegradoresBloqueados()
                _bloqueadosLine!!.visibility = Button.INVISIBLE
                _separador1!!.visibility = Button.INVISIBLE
                _autorizadosButton!!.alpha = _disabledAlpha
                _avaliarButton!!.alpha = _disabledAlpha
            }
        }

        /**
         * Replays onClick with the stored view, which reloads the list from the store's current
         * contents.
         */
        internal fun performLastClick() {
            onClick(lastTabClick)
        }

    }

    /**
     * Only the icon needs custom binding. Returning false for every other view lets SimpleAdapter
     * bind the text values itself.
     */
    private inner class IntegradorViewBinder : android.widget.SimpleAdapter.ViewBinder {
        override fun setViewValue(view: android.view.View, data: Any, textRepresentation: String): Boolean {
            if (view.id == R.id.PackageIcon) {
                val iconView = view as android.widget.ImageView
                val image = data as android.graphics.drawable.Drawable
                iconView.setImageDrawable(image)
                return true
            }
            return false
        }

    }
}
