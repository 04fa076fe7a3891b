/*
 * Wraps an ORMLite DAO for Digitalizacao rows and adds two lookups by the ciotId column on top of
 * plain forwarding of the Dao methods. Each override sends its arguments to the inner DAO and
 * hands back its result, so caching, observers, raw SQL and transactions are all handled there.
 * Both lookups start from this class's queryBuilder, which also forwards, so each call builds a
 * fresh query and no query state is shared between calls. buscaNaoEnviadosPorContratoId narrows
 * the filter of buscaPorContratoId to rows with no dataUpload and orders them by dataRegistro.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Digitalizacao;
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

public class DaoDigitalizacao implements Dao<Digitalizacao, Integer> {

    /**
     * Assigned only in the constructor, since no other method writes it. It therefore keeps the
     * one inner DAO for the wrapper's life even though it is not declared final.
     */
    private Dao<Digitalizacao, Integer> _inner;

    /**
     * There is no null check here, so passing null makes the first forwarded call fail with a
     * NullPointerException.
     */
    public DaoDigitalizacao(Dao<Digitalizacao, Integer> inner) {
        _inner = inner;
    }

    /**
     * Filters on the ciotId column with an equality test. It returns every match in no set order,
     * or an empty list when nothing matches.
     */
    public List<Digitalizacao> buscaPorContratoId(Integer ciotId) throws SQLException {
        return queryBuilder().where().eq("ciotId", ciotId).query();
    }

    /**
     * The query is ORDER BY dataRegistro ascending with WHERE ciotId = ? AND dataUpload IS NULL.
     * For example, three rows for ciotId 7 registered at t1 < t2 < t3, where only t2 has a
     * dataUpload, give [t1, t3]. orderBy can come before where() because the builder assembles its
     * clauses only when query() runs.
     */
    public List<Digitalizacao> buscaNaoEnviadosPorContratoId(Integer ciotId) throws SQLException {
        return queryBuilder().orderBy("dataRegistro", true).where().eq("ciotId", ciotId).and().isNull("dataUpload").query();
    }

    /**
     * The inner DAO chooses insert or update from the object's id, and the status reports which
     * one happened and how many rows changed.
     */
    @Override
    public CreateOrUpdateStatus createOrUpdate(Digitalizacao data) throws SQLException {
        return _inner.createOrUpdate(data);
    }

    /**
     * Runs the prepared query and returns only its first row, or null when there are no rows.
     */
    @Override
    public Digitalizacao queryForFirst(PreparedQuery<Digitalizacao> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    /**
     * The cache lives in the inner DAO, so turning it on here also turns it on for any other code
     * using that same inner DAO.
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
    public Digitalizacao queryForSameId(Digitalizacao data) throws SQLException {
        return _inner.queryForSameId(data);
    }

    /**
     * Inserts the row through the inner DAO and returns the number of rows inserted.
     */
    @Override
    public int create(Digitalizacao data) throws SQLException {
        return _inner.create(data);
    }

    @Override
    public int create(Collection<Digitalizacao> datas) throws SQLException {
        return _inner.create(datas);
    }

    /**
     * When a row with the same id already exists, the stored row is returned and nothing is
     * inserted.
     */
    @Override
    public Digitalizacao createIfNotExists(Digitalizacao data) throws SQLException {
        return _inner.createIfNotExists(data);
    }

    @Override
    public Digitalizacao queryForId(Integer id) throws SQLException {
        return _inner.queryForId(id);
    }

    @Override
    public void assignEmptyForeignCollection(Digitalizacao data, String fieldName) throws SQLException {
        _inner.assignEmptyForeignCollection(data, fieldName);
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(final String fieldName) throws SQLException {
        return _inner.getEmptyForeignCollection(fieldName);
    }

    @Override
    public int update(Digitalizacao data) throws SQLException {
        return _inner.update(data);
    }

    @Override
    public int updateId(Digitalizacao data, Integer newId) throws SQLException {
        return _inner.updateId(data, newId);
    }

    @Override
    public int update(PreparedUpdate<Digitalizacao> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    /**
     * Overwrites the fields of data in place with the values from its row in the database.
     */
    @Override
    public int refresh(Digitalizacao data) throws SQLException {
        return _inner.refresh(data);
    }

    @Override
    public int delete(Digitalizacao data) throws SQLException {
        return _inner.delete(data);
    }

    @Override
    public int delete(Collection<Digitalizacao> datas) throws SQLException {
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
    public int delete(PreparedDelete<Digitalizacao> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    /**
     * The returned iterator keeps its query open until it is closed or read to the end, so loops
     * that break early must close it.
     */
    @Override
    public CloseableIterator<Digitalizacao> iterator() {
        return _inner.iterator();
    }

    @Override
    public CloseableIterator<Digitalizacao> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public CloseableIterator<Digitalizacao> iterator(int flags) {
        return _inner.iterator(flags);
    }

    @Override
    public CloseableIterator<Digitalizacao> iterator(PreparedQuery<Digitalizacao> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public CloseableIterator<Digitalizacao> iterator(PreparedQuery<Digitalizacao> preparedQuery, int flags) throws SQLException {
        return _inner.iterator(preparedQuery, flags);
    }

    @Override
    public CloseableWrappedIterable<Digitalizacao> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    @Override
    public CloseableWrappedIterable<Digitalizacao> getWrappedIterable(PreparedQuery<Digitalizacao> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    /**
     * Closes the last iterator the inner DAO opened, including any obtained through this wrapper.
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
    public String objectToString(Digitalizacao data) {
        return _inner.objectToString(data);
    }

    @Override
    public boolean objectsEqual(Digitalizacao data1, Digitalizacao data2) throws SQLException {
        return _inner.objectsEqual(data1, data2);
    }

    @Override
    public Integer extractId(Digitalizacao data) throws SQLException {
        return _inner.extractId(data);
    }

    @Override
    public Class<Digitalizacao> getDataClass() {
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

    /**
     * Counts every row in the table, with no ciotId filter of the kind the lookups above apply.
     */
    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public long countOf(PreparedQuery<Digitalizacao> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    /**
     * Both lookups above build their query through queryBuilder, not through this method.
     */
    @Override
    public List<Digitalizacao> queryForEq(String fieldName, Object value) throws SQLException {
        return _inner.queryForEq(fieldName, value);
    }

    @Override
    public List<Digitalizacao> queryForMatching(Digitalizacao matchObj) throws SQLException {
        return _inner.queryForMatching(matchObj);
    }

    @Override
    public List<Digitalizacao> queryForMatchingArgs(Digitalizacao matchObj) throws SQLException {
        return _inner.queryForMatchingArgs(matchObj);
    }

    @Override
    public List<Digitalizacao> queryForFieldValues(Map<String, Object> fieldValues) throws SQLException {
        return _inner.queryForFieldValues(fieldValues);
    }

    @Override
    public List<Digitalizacao> queryForFieldValuesArgs(Map<String, Object> fieldValues) throws SQLException {
        return _inner.queryForFieldValuesArgs(fieldValues);
    }

    @Override
    public List<Digitalizacao> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    /**
     * Observers attach to the inner DAO and are notified of changes made through it, whichever
     * wrapper or caller made them.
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
    public UpdateBuilder<Digitalizacao, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    /**
     * Each call returns a new builder from the inner DAO, which is why both lookups can chain
     * their own conditions without affecting one another.
     */
    @Override
    public QueryBuilder<Digitalizacao, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public DeleteBuilder<Digitalizacao, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public List<Digitalizacao> query(PreparedQuery<Digitalizacao> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    /**
     * The SQL and its placeholder arguments go to the inner DAO as given, and the results keep the
     * query open until they are closed.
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
     * Runs the callable in the inner DAO's batch mode, and calls made back through this wrapper
     * inside it share that mode.
     */
    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    /**
     * Like commit, rollBack and isAutoCommit, this works on a connection through the inner DAO.
     * That connection is normally obtained with startThreadConnection.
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

    /**
     * The connection returned here must be handed back through endThreadConnection when the work
     * on it is done.
     */
    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        _inner.endThreadConnection(connection);
    }

    @Override
    public GenericRowMapper<Digitalizacao> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public Digitalizacao mapSelectStarRow(DatabaseResults results) throws SQLException {
        return _inner.mapSelectStarRow(results);
    }

    @Override
    public RawRowMapper<Digitalizacao> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    /**
     * Installs the factory on the inner DAO, so every object built by the queries forwarded from
     * here is created by it.
     */
    @Override
    public void setObjectFactory(ObjectFactory<Digitalizacao> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }
}
