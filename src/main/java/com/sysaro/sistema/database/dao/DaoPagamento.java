package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Pagamento;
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

public class DaoPagamento implements Dao<Pagamento, Integer> {

    private Dao<Pagamento, Integer> _inner;

    public DaoPagamento(Dao<Pagamento, Integer> inner) {
        _inner = inner;
    }

    public List<Pagamento> buscaPorContratoId(Integer ciotId) throws SQLException {
        return this.queryForEq("ciotId", ciotId);
    }

    public Pagamento buscaPorExternalId(String externalId) throws SQLException {
        List<Pagamento> pagamentos = this.queryForEq("externalId", externalId);

        return pagamentos.isEmpty() ? null : pagamentos.get(0);
    }

    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    @Override
    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    @Override
    public void closeLastIterator() throws IOException {
        _inner.closeLastIterator();
    }

    @Override
    public CloseableIterator<Pagamento> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection connection) throws SQLException {
        _inner.commit(connection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<Pagamento, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public int deleteIds(Collection<Integer> integers) throws SQLException {
        return _inner.deleteIds(integers);
    }

    @Override
    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        _inner.endThreadConnection(connection);
    }

    @Override
    public int executeRaw(String s, String... strings) throws SQLException {
        return _inner.executeRaw(s, strings);
    }

    @Override
    public int executeRawNoArgs(String s) throws SQLException {
        return _inner.executeRawNoArgs(s);
    }

    @Override
    public FieldType findForeignFieldType(Class<?> aClass) {
        return _inner.findForeignFieldType(aClass);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    @Override
    public Class<Pagamento> getDataClass() {
        return _inner.getDataClass();
    }

    @Override
    public String getTableName() {
        return _inner.getTableName();
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String s) throws SQLException {
        return _inner.getEmptyForeignCollection(s);
    }

    @Override
    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    @Override
    public RawRowMapper<Pagamento> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<Pagamento> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<Pagamento> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    @Override
    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    @Override
    public boolean isUpdatable() {
        return _inner.isUpdatable();
    }

    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public List<Pagamento> query(PreparedQuery<Pagamento> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<Pagamento, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<Pagamento> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<Pagamento> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<Pagamento> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<Pagamento> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    @Override
    public GenericRawResults<String[]> queryRaw(String s, String... strings) throws SQLException {
        return _inner.queryRaw(s, strings);
    }

    @Override
    public long queryRawValue(String s, String... strings) throws SQLException {
        return _inner.queryRawValue(s, strings);
    }

    @Override
    public void registerObserver(DaoObserver daoObserver) {
        _inner.registerObserver(daoObserver);
    }

    @Override
    public void rollBack(DatabaseConnection connection) throws SQLException {
        _inner.rollBack(connection);
    }

    @Override
    public void setObjectCache(boolean enabled) throws SQLException {
        _inner.setObjectCache(enabled);
    }

    @Override
    public void setObjectFactory(ObjectFactory<Pagamento> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    @Override
    public UpdateBuilder<Pagamento, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(Pagamento pagamento, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(pagamento, s);
    }

    @Override
    public long countOf(PreparedQuery<Pagamento> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(Pagamento pagamento) throws SQLException {
        return _inner.create(pagamento);
    }

    @Override
    public Pagamento createIfNotExists(Pagamento pagamento) throws SQLException {
        return _inner.createIfNotExists(pagamento);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Pagamento pagamento) throws SQLException {
        return _inner.createOrUpdate(pagamento);
    }

    @Override
    public int delete(Pagamento pagamento) throws SQLException {
        return _inner.delete(pagamento);
    }

    @Override
    public int deleteById(Integer id) throws SQLException {
        return _inner.deleteById(id);
    }

    @Override
    public Integer extractId(Pagamento pagamento) throws SQLException {
        return _inner.extractId(pagamento);
    }

    @Override
    public CloseableWrappedIterable<Pagamento> getWrappedIterable(PreparedQuery<Pagamento> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer id) throws SQLException {
        return _inner.idExists(id);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection connection) throws SQLException {
        return _inner.isAutoCommit(connection);
    }

    @Override
    public CloseableIterator<Pagamento> iterator() {
        return _inner.iterator();
    }

    @Override
    public Pagamento mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(Pagamento pagamento) {
        return _inner.objectToString(pagamento);
    }

    @Override
    public boolean objectsEqual(Pagamento pagamento, Pagamento data2) throws SQLException {
        return _inner.objectsEqual(pagamento, data2);
    }

    @Override
    public Pagamento queryForFirst(PreparedQuery<Pagamento> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public Pagamento queryForId(Integer id) throws SQLException {
        return _inner.queryForId(id);
    }

    @Override
    public List<Pagamento> queryForMatching(Pagamento pagamento) throws SQLException {
        return _inner.queryForMatching(pagamento);
    }

    @Override
    public List<Pagamento> queryForMatchingArgs(Pagamento pagamento) throws SQLException {
        return _inner.queryForMatchingArgs(pagamento);
    }

    @Override
    public Pagamento queryForSameId(Pagamento pagamento) throws SQLException {
        return _inner.queryForSameId(pagamento);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(Pagamento pagamento) throws SQLException {
        return _inner.refresh(pagamento);
    }

    @Override
    public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException {
        _inner.setAutoCommit(connection, autoCommit);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(Pagamento pagamento) throws SQLException {
        return _inner.update(pagamento);
    }

    @Override
    public int updateId(Pagamento pagamento, Integer id) throws SQLException {
        return _inner.updateId(pagamento, id);
    }

    @Override
    public int create(Collection<Pagamento> transacoes) throws SQLException {
        return _inner.create(transacoes);
    }

    @Override
    public int delete(Collection<Pagamento> transacoes) throws SQLException {
        return _inner.delete(transacoes);
    }

    @Override
    public CloseableIterator<Pagamento> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> uoRawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, uoRawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<Pagamento> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<Pagamento> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<Pagamento> iterator(PreparedQuery<Pagamento> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<Pagamento> iterator(PreparedQuery<Pagamento> preparedQuery, int i) throws SQLException {
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
