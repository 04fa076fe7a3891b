/*
 * Wraps an ORMLite Dao<Notificacao, Int> and adds two lookups by a string column,
 * buscaPorExternalId and queryForEntityId. Every overridden Dao method passes its arguments
 * straight to the wrapped dao and returns its result unchanged. The wrapper keeps no state of its
 * own, so caching, observers, thread connections and auto-commit settings all live in the wrapped
 * dao. Connection and transaction calls work as a set: a connection from startThreadConnection is
 * the one later given to setAutoCommit, commit, rollBack and endThreadConnection.
 */
package com.sysaro.sistema.database.dao

import com.sysaro.sistema.database.model.Notificacao
import com.j256.ormlite.dao.CloseableIterator
import com.j256.ormlite.dao.CloseableWrappedIterable
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DatabaseResultsMapper
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.dao.GenericRawResults
import com.j256.ormlite.dao.ObjectCache
import com.j256.ormlite.dao.RawRowMapper
import com.j256.ormlite.dao.RawRowObjectMapper
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.GenericRowMapper
import com.j256.ormlite.stmt.PreparedDelete
import com.j256.ormlite.stmt.PreparedQuery
import com.j256.ormlite.stmt.PreparedUpdate
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.support.DatabaseConnection
import com.j256.ormlite.support.DatabaseResults
import com.j256.ormlite.table.ObjectFactory
import java.util.concurrent.Callable

/**
 * Callers can use this anywhere a Dao<Notificacao, Int> is expected and still reach the extra
 * lookup methods.
 */
class DaoNotificacao(private val _inner: Dao<Notificacao, Int>) :
    Dao<Notificacao, Int> {
    /**
     * Returns the first row whose externalId column equals the argument, or null if there is none.
     * With several matches, only list[0] is used, and the plain equality query sets no ordering.
     */
    fun buscaPorExternalId(
        externalId: String,
    ): Notificacao? {
        // Calls this class's own queryForEq, which forwards to _inner, so the result matches a
        // direct call on the wrapped dao.
        val list = queryForEq("externalId", externalId)
        // Without this check, list[0] would throw IndexOutOfBoundsException when no row matches.
        if (list.isEmpty()) {
            return null
        }
        return list[0]
    }

    // entityId values are stored without hyphens
    fun queryForEntityId(
        entityId: String,
    ): Notificacao? {
        // Only '-' characters are removed, and case is kept. For example "ab-12-CD" is queried as
        // "ab12CD", and input with no hyphens is used as given. firstOrNull gives null for an
        // empty result, which does the same job as the explicit check in buscaPorExternalId.
        return _inner.queryForEq("entityId", entityId.replace("-", "")).firstOrNull()
    }

    /**
     * The callable runs inside the wrapped dao's batch handling, and its return value or exception
     * reaches the caller directly.
     */
    override fun <T> callBatchTasks(callable: Callable<T>): T {
        return _inner.callBatchTasks(callable)
    }

    override fun clearObjectCache() {
        _inner.clearObjectCache()
    }

    override fun closeLastIterator() {
        _inner.closeLastIterator()
    }

    /**
     * The iterator holds an open database result until it is closed or closeLastIterator is
     * called.
     */
    override fun closeableIterator(): CloseableIterator<Notificacao> {
        return _inner.closeableIterator()
    }

    
    /**
     * Expects a connection obtained from startThreadConnection on this same dao, typically after
     * setAutoCommit turned auto-commit off.
     */
    override fun commit(databaseConnection: DatabaseConnection) {
        _inner.commit(databaseConnection)
    }

    override fun countOf(): Long {
        return _inner.countOf()
    }

    /**
     * Returns the stored row if one already has the same id; otherwise it inserts data and returns
     * it.
     */
    override fun createIfNotExists(data: Notificacao): Notificacao {
        return _inner.createIfNotExists(data)
    }

    /**
     * The returned status tells whether a row was inserted or an existing one was updated, along
     * with the changed row count.
     */
    override fun createOrUpdate(data: Notificacao): Dao.CreateOrUpdateStatus {
        return _inner.createOrUpdate(data)
    }

    override fun deleteBuilder(): DeleteBuilder<Notificacao, Int> {
        return _inner.deleteBuilder()
    }

    /**
     * Returns the number of rows deleted, which can be lower than ids.size if some ids are not
     * present.
     */
    override fun deleteIds(ids: MutableCollection<Int>): Int {
        return _inner.deleteIds(ids)
    }

    override fun endThreadConnection(connection: DatabaseConnection) {
        _inner.endThreadConnection(connection)
    }

    /**
     * The spread operator passes the received vararg array on as separate arguments; without it
     * the call would not compile against the vararg parameter.
     */
    override fun executeRaw(statement: String, vararg arguments: String?): Int {
        return _inner.executeRaw(statement, *arguments)
    }

    override fun executeRawNoArgs(statement: String): Int {
        return _inner.executeRawNoArgs(statement)
    }

    override fun findForeignFieldType(clazz: Class<*>): FieldType {
        return _inner.findForeignFieldType(clazz)
    }

    override fun getConnectionSource(): ConnectionSource {
        return _inner.getConnectionSource()
    }

    override fun getDataClass(): Class<Notificacao> {
        return _inner.getDataClass()
    }

    override fun getTableName(): String {
        return _inner.getTableName()
    }

    override fun <FT> getEmptyForeignCollection(fieldName: String): ForeignCollection<FT> {
        return _inner.getEmptyForeignCollection(fieldName)
    }

    override fun getObjectCache(): ObjectCache {
        return _inner.getObjectCache()
    }

    override fun getRawRowMapper(): RawRowMapper<Notificacao> {
        return _inner.getRawRowMapper()
    }

    override fun getSelectStarRowMapper(): GenericRowMapper<Notificacao> {
        return _inner.getSelectStarRowMapper()
    }

    override fun getWrappedIterable(): CloseableWrappedIterable<Notificacao> {
        return _inner.getWrappedIterable()
    }

    override fun isTableExists(): Boolean {
        return _inner.isTableExists()
    }

    override fun isUpdatable(): Boolean {
        return _inner.isUpdatable()
    }

    override fun notifyChanges() {
        _inner.notifyChanges()
    }

    override fun query(preparedQuery: PreparedQuery<Notificacao>): MutableList<Notificacao> {
        return _inner.query(preparedQuery)
    }

    override fun queryBuilder(): QueryBuilder<Notificacao, Int> {
        return _inner.queryBuilder()
    }

    override fun queryForAll(): MutableList<Notificacao> {
        return _inner.queryForAll()
    }

    /**
     * fieldName is a column name of Notificacao; buscaPorExternalId reaches the database through
     * this method.
     */
    override fun queryForEq(fieldName: String, value: Any): MutableList<Notificacao> {
        return _inner.queryForEq(fieldName, value)
    }

    override fun queryForFieldValues(fieldValues: MutableMap<String, Any>): MutableList<Notificacao> {
        return _inner.queryForFieldValues(fieldValues)
    }

    override fun queryForFieldValuesArgs(fieldValues: MutableMap<String, Any>): MutableList<Notificacao> {
        return _inner.queryForFieldValuesArgs(fieldValues)
    }

    /**
     * Returns null when the prepared query matches no row.
     */
    override fun queryForFirst(preparedQuery: PreparedQuery<Notificacao>): Notificacao? {
        return _inner.queryForFirst(preparedQuery)
    }

    /**
     * Returns null when no row has this id.
     */
    override fun queryForId(id: Int): Notificacao? {
        return _inner.queryForId(id)
    }

    override fun queryForMatching(matchObj: Notificacao): MutableList<Notificacao> {
        return _inner.queryForMatching(matchObj)
    }

    override fun queryForMatchingArgs(matchObj: Notificacao): MutableList<Notificacao> {
        return _inner.queryForMatchingArgs(matchObj)
    }

    /**
     * Looks up by the id taken from data, not by its other fields.
     */
    override fun queryForSameId(data: Notificacao): Notificacao? {
        return _inner.queryForSameId(data)
    }

    override fun queryRaw(
        query: String,
        vararg arguments: String?,
    ): GenericRawResults<Array<String>> {
        return _inner.queryRaw(query, *arguments)
    }

    override fun queryRawValue(query: String, vararg arguments: String?): Long {
        return _inner.queryRawValue(query, *arguments)
    }

    override fun registerObserver(observer: Dao.DaoObserver) {
        _inner.registerObserver(observer)
    }

    override fun rollBack(connection: DatabaseConnection) {
        _inner.rollBack(connection)
    }

    /**
     * Turns the wrapped dao's object cache on or off; clearObjectCache and getObjectCache act on
     * that same cache.
     */
    override fun setObjectCache(enabled: Boolean) {
        _inner.setObjectCache(enabled)
    }

    override fun setObjectFactory(objectFactory: ObjectFactory<Notificacao>) {
        _inner.setObjectFactory(objectFactory)
    }

    /**
     * The returned connection should reach endThreadConnection when the work is done, so it does
     * not stay bound to the thread.
     */
    override fun startThreadConnection(): DatabaseConnection {
        return _inner.startThreadConnection()
    }

    override fun unregisterObserver(observer: Dao.DaoObserver) {
        _inner.unregisterObserver(observer)
    }

    override fun update(data: Notificacao): Int {
        return _inner.update(data)
    }

    override fun updateBuilder(): UpdateBuilder<Notificacao, Int> {
        return _inner.updateBuilder()
    }

    /**
     * Changes the primary key of the row that data points to, and returns the updated row count.
     */
    override fun updateId(data: Notificacao, newId: Int?): Int {
        return _inner.updateId(data, newId)
    }

    override fun updateRaw(statement: String, vararg arguments: String?): Int {
        return _inner.updateRaw(statement, *arguments)
    }

    override fun assignEmptyForeignCollection(data: Notificacao, fieldName: String) {
        _inner.assignEmptyForeignCollection(data, fieldName)
    }

    override fun countOf(preparedQuery: PreparedQuery<Notificacao>): Long {
        return _inner.countOf(preparedQuery)
    }

    /**
     * Returns the inserted row count; whether the generated id is written back into data depends
     * on the wrapped dao's field setup.
     */
    override fun create(data: Notificacao): Int {
        return _inner.create(data)
    }

    override fun delete(data: Notificacao): Int {
        return _inner.delete(data)
    }

    /**
     * The id is nullable to match the Dao signature, and the null case is handled by the wrapped
     * dao.
     */
    override fun deleteById(id: Int?): Int {
        return _inner.deleteById(id)
    }

    override fun extractId(data: Notificacao): Int? {
        return _inner.extractId(data)
    }

    override fun getWrappedIterable(preparedQuery: PreparedQuery<Notificacao>): CloseableWrappedIterable<Notificacao> {
        return _inner.getWrappedIterable(preparedQuery)
    }

    override fun idExists(id: Int?): Boolean {
        return _inner.idExists(id)
    }

    override fun isAutoCommit(connection: DatabaseConnection): Boolean {
        return _inner.isAutoCommit(connection)
    }

    /**
     * Same open-result rule as closeableIterator: close it, or call closeLastIterator after an
     * early exit from a loop.
     */
    override fun iterator(): CloseableIterator<Notificacao> {
        return _inner.iterator()
    }

    override fun mapSelectStarRow(results: DatabaseResults): Notificacao {
        return _inner.mapSelectStarRow(results)
    }

    override fun objectToString(data: Notificacao): String {
        return _inner.objectToString(data)
    }

    override fun objectsEqual(data1: Notificacao, data2: Notificacao): Boolean {
        return _inner.objectsEqual(data1, data2)
    }

    override fun <UO> queryRaw(
        query: String,
        rawRowMapper: RawRowMapper<UO>,
        vararg arguments: String?,
    ): GenericRawResults<UO> {
        return _inner.queryRaw(query, rawRowMapper, *arguments)
    }

    /**
     * Reloads data's fields from the database row with the same id, and returns the number of rows
     * read.
     */
    override fun refresh(data: Notificacao): Int {
        return _inner.refresh(data)
    }

    override fun setAutoCommit(connection: DatabaseConnection, autoCommit: Boolean) {
        _inner.setAutoCommit(connection, autoCommit)
    }

    override fun setObjectCache(objectCache: ObjectCache) {
        _inner.setObjectCache(objectCache)
    }

    /**
     * Inserts every item in the collection and returns the total row count.
     */
    override fun create(datas: MutableCollection<Notificacao>): Int {
        return _inner.create(datas)
    }

    override fun delete(datas: MutableCollection<Notificacao>): Int {
        return _inner.delete(datas)
    }

    /**
     * flags is passed through to the wrapped dao without change, as is the prepared query in the
     * overloads below.
     */
    override fun iterator(flags: Int): CloseableIterator<Notificacao> {
        return _inner.iterator(flags)
    }

    override fun <UO> queryRaw(
        query: String,
        columnTypes: Array<DataType>,
        rawRowObjectMapper: RawRowObjectMapper<UO>,
        vararg arguments: String?,
    ): GenericRawResults<UO> {
        return _inner.queryRaw(query, columnTypes, rawRowObjectMapper, *arguments)
    }

    override fun update(preparedUpdate: PreparedUpdate<Notificacao>): Int {
        return _inner.update(preparedUpdate)
    }

    override fun delete(preparedQuery: PreparedDelete<Notificacao>): Int {
        return _inner.delete(preparedQuery)
    }

    override fun iterator(preparedQuery: PreparedQuery<Notificacao>): CloseableIterator<Notificacao> {
        return _inner.iterator(preparedQuery)
    }

    /**
     * With columnTypes, each column value is converted to the matching DataType instead of being
     * returned as a String.
     */
    override fun queryRaw(
        query: String,
        columnTypes: Array<DataType>,
        vararg arguments: String?,
    ): GenericRawResults<Array<Any>> {
        return _inner.queryRaw(query, columnTypes, *arguments)
    }

    override fun iterator(preparedQuery: PreparedQuery<Notificacao>, flags: Int): CloseableIterator<Notificacao> {
        return _inner.iterator(preparedQuery, flags)
    }

    override fun <UO> queryRaw(
        query: String,
        mapper: DatabaseResultsMapper<UO>,
        vararg arguments: String?,
    ): GenericRawResults<UO> {
        // The mapper reads each row from DatabaseResults, and the result is returned as
        // GenericRawResults, which should be closed after use.
        return _inner.queryRaw(query, mapper, *arguments)
    }
}
