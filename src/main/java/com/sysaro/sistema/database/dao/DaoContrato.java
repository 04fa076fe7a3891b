/*
 * Offers Contrato records through the ORMLite Dao interface and adds four lookups by column, each
 * a one-line query. Each override passes its arguments to the wrapped DAO and returns that DAO's
 * result unchanged. The object cache, observers, connections and transaction state therefore
 * belong to the inner object, not to this wrapper. The added lookups call this class's own
 * queryForEq and queryBuilder, which also forward, so they reach the database through the same
 * inner DAO as every other call.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Contrato;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DaoContrato implements Dao<Contrato, Integer> {

    /**
     * The only state the class holds. It is final and set once in the constructor, so a wrapper
     * stays tied to one inner DAO for its whole life. Any other code holding the same inner DAO
     * shares its cache and observers with this wrapper.
     */
    private final Dao<Contrato, Integer> _inner;

    /**
     * The argument is stored without a null check, so a null inner DAO shows up later as a
     * NullPointerException on the first forwarded call.
     */
    public DaoContrato(Dao<Contrato, Integer> inner) {
        _inner = inner;
    }

    /**
     * Returns every row whose hasPendingESeguro column equals true, or an empty list when none
     * match. The column name is a plain string, so a renamed column fails only when this runs, not
     * at compile time.
     */
    public List<Contrato> pendingESeguro() throws SQLException {
        return queryForEq("hasPendingESeguro", true);
    }

    /**
     * Looks up rows by the codigo column and keeps only the first row of the result list.
     */
    public Contrato buscaPorCodigo(String codigo) throws SQLException {
        List<Contrato> contratos = queryForEq("codigo", codigo);
        // The query sets no ORDER BY, so when two rows share a codigo the database decides which
        // one comes back. With zero matches this returns null rather than throwing, so callers
        // must check for null.
        return !contratos.isEmpty() ? contratos.get(0) : null;
    }

    /**
     * Follows the same pattern as buscaPorCodigo, but on externalId: an empty result gives null,
     * and when there are duplicates the first row returned wins.
     */
    public Contrato buscaPorExternalId(String externalId) throws SQLException {

        List<Contrato> contratos = queryForEq("externalId", externalId);

        return !contratos.isEmpty() ? contratos.get(0) : null;
    }

    /**
     * Counts on the database instead of loading rows. For example, three rows with read false and
     * two with read true give 3. Rows whose read column is NULL fail the SQL equality test and are
     * not counted.
     */
    public long unreadCount() throws SQLException {
        return queryBuilder().where().eq("read", false).countOf();
    }

    /**
     * The inner DAO picks insert or update from the object's id, and the returned status reports
     * which one happened and how many rows changed.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(Contrato data) throws SQLException {
        return _inner.createOrUpdate(data);
    }

    @Override
    public Contrato queryForFirst(PreparedQuery<Contrato> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    /**
     * Cache settings go to the inner DAO and this wrapper keeps no copy, so enabling, replacing or
     * clearing the cache here affects every user of that inner DAO.
     */
    @Override
    public void setObjectCache(boolean enabled) throws SQLException {
        _inner.setObjectCache(enabled);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    @Override
    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    @Override
    public Contrato queryForSameId(Contrato data) throws SQLException {
        return _inner.queryForSameId(data);
    }

    @Override
    public int create(Contrato data) throws SQLException {
        return _inner.create(data);
    }

    @Override
    public int create(Collection<Contrato> datas) throws SQLException {
        return _inner.create(datas);
    }

    /**
     * When a row with the same id already exists, the inner DAO returns that stored row and
     * inserts nothing.
     */
    @Override
    public Contrato createIfNotExists(Contrato data) throws SQLException {
        return _inner.createIfNotExists(data);
    }

    @Override
    public Contrato queryForId(Integer id) throws SQLException {
        return _inner.queryForId(id);
    }

    @Override
    public void assignEmptyForeignCollection(Contrato data, String fieldName) throws SQLException {
        _inner.assignEmptyForeignCollection(data, fieldName);
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String fieldName) throws SQLException {
        return _inner.getEmptyForeignCollection(fieldName);
    }

    @Override
    public int update(Contrato data) throws SQLException {
        return _inner.update(data);
    }

    /**
     * Moves the row behind data to newId through the inner DAO and returns how many rows changed.
     */
    @Override
    public int updateId(Contrato data, Integer newId) throws SQLException {
        return _inner.updateId(data, newId);
    }

    @Override
    public int update(PreparedUpdate<Contrato> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int refresh(Contrato data) throws SQLException {
        return _inner.refresh(data);
    }

    @Override
    public int delete(Contrato data) throws SQLException {
        return _inner.delete(data);
    }

    @Override
    public int delete(Collection<Contrato> datas) throws SQLException {
        return _inner.delete(datas);
    }

    @Override
    public int deleteById(Integer id) throws SQLException {
        return _inner.deleteById(id);
    }

    @Override
    public int deleteIds(Collection<Integer> ids) throws SQLException {
        return _inner.deleteIds(ids);
    }

    @Override
    public int delete(PreparedDelete<Contrato> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    /**
     * Iterators come from the inner DAO and keep a query open until they are closed or read to the
     * end, so code that stops early must close them.
     */
    @Override
    public CloseableIterator<Contrato> iterator() {
        return _inner.iterator();
    }

    @Override
    public CloseableIterator<Contrato> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public CloseableIterator<Contrato> iterator(int flags) {
        return _inner.iterator(flags);
    }

    @Override
    public CloseableIterator<Contrato> iterator(PreparedQuery<Contrato> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public CloseableIterator<Contrato> iterator(PreparedQuery<Contrato> preparedQuery, int flags) throws SQLException {
        return _inner.iterator(preparedQuery, flags);
    }

    @Override
    public CloseableWrappedIterable<Contrato> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    @Override
    public CloseableWrappedIterable<Contrato> getWrappedIterable(PreparedQuery<Contrato> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    /**
     * Closes the most recent iterator opened by the inner DAO, which includes any handed out by
     * this wrapper's iterator methods, because they all come from it.
     */
    @Override
    public void closeLastIterator() throws IOException {
        _inner.closeLastIterator();
    }

    @Override
    public boolean idExists(Integer id) throws SQLException {
        return _inner.idExists(id);
    }

    @Override
    public String objectToString(Contrato data) {
        return _inner.objectToString(data);
    }

    @Override
    public boolean objectsEqual(Contrato data1, Contrato data2) throws SQLException {
        return _inner.objectsEqual(data1, data2);
    }

    @Override
    public Integer extractId(Contrato data) throws SQLException {
        return _inner.extractId(data);
    }

    @Override
    public Class<Contrato> getDataClass() {
        return _inner.getDataClass();
    }

    @Override
    public String getTableName() {
        return _inner.getTableName();
    }

    @Override
    public FieldType findForeignFieldType(Class<?> clazz) {
        return _inner.findForeignFieldType(clazz);
    }

    @Override
    public boolean isUpdatable() {
        return _inner.isUpdatable();
    }

    @Override
    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public long countOf(PreparedQuery<Contrato> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    /**
     * pendingESeguro, buscaPorCodigo and buscaPorExternalId all go through this method, so
     * changing it changes how those three lookups query.
     */
    @Override
    public List<Contrato> queryForEq(String fieldName, Object value) throws SQLException {
        return _inner.queryForEq(fieldName, value);
    }

    @Override
    public List<Contrato> queryForMatching(Contrato matchObj) throws SQLException {
        return _inner.queryForMatching(matchObj);
    }

    @Override
    public List<Contrato> queryForMatchingArgs(Contrato matchObj) throws SQLException {
        return _inner.queryForMatchingArgs(matchObj);
    }

    @Override
    public List<Contrato> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException {
        return _inner.queryForFieldValues(fieldValues);
    }

    @Override
    public List<Contrato> queryForFieldValuesArgs(Map<String, Object> fieldValues) throws SQLException {
        return _inner.queryForFieldValuesArgs(fieldValues);
    }

    @Override
    public List<Contrato> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    /**
     * Observers register on the inner DAO, so they hear about changes made through that DAO by any
     * caller, not only by this wrapper.
     */
    @Override
    public void registerObserver(DaoObserver observer) {
        _inner.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DaoObserver observer) {
        _inner.unregisterObserver(observer);
    }

    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public UpdateBuilder<Contrato, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    /**
     * unreadCount starts here. Each call takes a new builder from the inner DAO, so conditions
     * added for one query do not carry over to the next.
     */
    @Override
    public QueryBuilder<Contrato, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public DeleteBuilder<Contrato, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public List<Contrato> query(PreparedQuery<Contrato> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    /**
     * Raw SQL passes through untouched. The arguments fill the query's placeholders, and the
     * returned results hold the query open until they are closed.
     */
    @Override
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
        return _inner.queryRaw(query, arguments);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> mapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, mapper, arguments);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> mapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, mapper, arguments);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes, String... arguments) throws SQLException {
        return _inner.queryRaw(query, columnTypes, arguments);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes, RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, columnTypes, mapper, arguments);
    }

    @Override
    public long queryRawValue(String query, String... arguments) throws SQLException {
        return _inner.queryRawValue(query, arguments);
    }

    @Override
    public int executeRaw(String statement, String... arguments) throws SQLException {
        return _inner.executeRaw(statement, arguments);
    }

    @Override
    public int updateRaw(String statement, String... arguments) throws SQLException {
        return _inner.updateRaw(statement, arguments);
    }

    @Override
    public int executeRawNoArgs(String statement) throws SQLException {
        return _inner.executeRawNoArgs(statement);
    }

    /**
     * Runs the callable in the inner DAO's batch mode. The callable can call this wrapper's
     * methods, because they reach the same inner DAO.
     */
    @Override
    public < CT > CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    /**
     * Together with commit, rollBack and isAutoCommit, this acts on a connection through the inner
     * DAO. Such a connection is normally taken with startThreadConnection and released with
     * endThreadConnection.
     */
    @Override
    public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException {
        _inner.setAutoCommit(connection, autoCommit);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection connection) throws SQLException {
        return _inner.isAutoCommit(connection);
    }

    @Override
    public void commit(DatabaseConnection connection) throws SQLException {
        _inner.commit(connection);
    }

    @Override
    public void rollBack(DatabaseConnection connection) throws SQLException {
        _inner.rollBack(connection);
    }

    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        _inner.endThreadConnection(connection);
    }

    @Override
    public GenericRowMapper<Contrato> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public Contrato mapSelectStarRow(DatabaseResults results) throws SQLException {
        return _inner.mapSelectStarRow(results);
    }

    @Override
    public RawRowMapper<Contrato> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    /**
     * The factory is installed on the inner DAO, so it builds the objects for every query this
     * wrapper forwards.
     */
    @Override
    public void setObjectFactory(ObjectFactory<Contrato> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

}
