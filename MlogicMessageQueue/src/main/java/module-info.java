/**
 * Exports br.com.pi.mq only, not its dominio subpackage.
 */
module MlogicMessageQueue {
    requires MlogicUtil;
    requires amqp.client;
    exports br.com.pi.mq;
}
