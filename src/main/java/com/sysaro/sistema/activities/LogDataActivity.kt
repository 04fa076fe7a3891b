/*
 * Lists stored log entries filtered by tag, message, severity and a row limit. Each filter field
 * has a watcher that stores its text in the matching property and calls updateContent.
 * updateContent queries with all four current values and feeds each delivered list to the adapter.
 * onCreate runs one query before any edit, with no text filters and a limit of 100.
 */
package com.sysaro.sistema.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.LogDataAdapter
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.database.database.LogDataDatabase
import io.reactivex.disposables.CompositeDisposable

class LogDataActivity : AppCompatActivity() {
  /**
   * Lazy, so the database and the adapter are created on first use in onCreate, once the activity
   * has a context.
   */
  private val database by lazy { LogDataDatabase(this) }
  private val adapter by lazy { LogDataAdapter() }
  /**
   * Every subscription started by updateContent is added here.
   */
  private val disposable = CompositeDisposable()

  /**
   * Null until the matching field is first edited. After that it holds the field's text, which may
   * be empty after a deletion.
   */
  private var tag: String? = null
  private var message: String? = null
  private var severity: String? = null
  /**
   * Used until the limit field is edited; its watcher sets the rule for later values.
   */
  private var limit: Long = 100L

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_log_data)
    findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    findViewById<EditText>(R.id.act_log_data_filter_tag).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        tag = s.toString()
        updateContent()
      }
    })
    findViewById<EditText>(R.id.act_log_data_filter_message).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        message = s.toString()
        updateContent()
      }
    })
    findViewById<EditText>(R.id.act_log_data_filter_severity).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        severity = s.toString()
        updateContent()
      }
    })
    findViewById<EditText>(R.id.act_log_data_filter_limit).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Blank input maps to 0. Text that does not parse as a Long keeps the last limit and list.
        limit = s.toString().let { if (it.isBlank()) 0L else it.toLongOrNull() ?: return }
        updateContent()
      }
    })
    // Initial load before any typing.
    updateContent()
  }

  /**
   * The four properties are read when this is called, so a later edit starts another query instead
   * of changing this one. Each call adds a further subscription.
   */
  fun updateContent() {
    database.all(tag, message, severity, limit)
      .fromIoToMainThread()
      .doOnNext { lce -> lce.content?.let { adapter.submitList(it) } }
      .subscribe {
        // Once loading ends, every row is rebound, including rows the submitted list already
        // matched.
        if (!it.loading) adapter.notifyDataSetChanged()
      }
      .addToComposite(disposable)
  }
}
