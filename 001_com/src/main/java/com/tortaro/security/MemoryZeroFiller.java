/*
 * Runs a single delayed job on a daemon thread. The job requests garbage collection, waits five
 * seconds, then allocates zeroed ByteBuffer blocks until a block count is reached or free heap
 * would fall below a reserve. Afterwards it drops the blocks and requests collection again. Block
 * size, count, reserve in megabytes and random sizing are read from system properties at each run.
 * Running out of memory while allocating is caught and ends the filling.
 */
package com.tortaro.security;

import com.tortaro.app.NamedThreadFactoryBuilder;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allocates zero-filled heap blocks after login, then drops them so freed heap is overwritten. It
 * is tuned through the tortaro.mem.* system properties.
 */
public class MemoryZeroFiller {

    private static final Logger logger = LoggerFactory.getLogger(MemoryZeroFiller.class);
    /**
     * Core size is zero; the factory names its threads and makes them daemons, so they don't keep
     * the JVM alive.
     */
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(0,
            new NamedThreadFactoryBuilder().setName("Memory Cleaner").setDaemon(true).build());

    private static final MemoryZeroFiller instance = new MemoryZeroFiller();
    /**
     * 1,048,576 bytes, used to turn byte counts into megabytes for logging and for the reserve
     * check.
     */
    private static final long MEGABYTE = 1024 * 1024;

    public static MemoryZeroFiller getInstance() {
        return instance;
    }

    public void scheduleZeroFill(int delay, TimeUnit unit) {
        logger.info("Scheduled zero fill to run after {} {}", delay, unit);
        executor.schedule(this::runZeroFill, delay, unit);
    }

    private void runZeroFill() {

        long timeToSave = TimeUnit.SECONDS.toMillis(5);
        try {
            logger.info("GC hinted after login");
            System.gc();
            Thread.sleep(timeToSave);

            // Defaults are a 50 MB reserve, 10 MB blocks, 50 blocks, and a fixed size unless the
            // property parses as true; a number that cannot be parsed falls back to its default.
            long keepMemory = NumberUtils.toLong(System.getProperty("tortaro.mem.zerofillexceptlast"), 50);
            long blockSize = NumberUtils.toLong(System.getProperty("tortaro.mem.zerofillblocksize"), 10L * 1024 * 1024);
            // A count of 0 removes the count limit, so allocation stops only at the reserve.
            long blocks = NumberUtils.toLong(System.getProperty("tortaro.mem.zerofillblockcount"), 50L);
            boolean randomBlock = BooleanUtils.toBoolean(System.getProperty("tortaro.mem.zerofillblocksizerandom"));

            MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
            try {
                fillMemory(mem, keepMemory, blocks, blockSize, randomBlock);
            } catch (OutOfMemoryError oome) {
                logger.info("OOME encountered. Allocation stopped");
            }

            // The pause and second gc let the dropped blocks be collected before the final usage
            // is logged.
            Thread.sleep(1000);
            System.gc();

            MemoryUsage m = mem.getHeapMemoryUsage();
            logger.info("Mem after: {}M/{}M (used/max)", m.getUsed() / MEGABYTE, m.getMax() / MEGABYTE);
        } catch (InterruptedException ie) {
            logger.error("After GC Hint", ie);
        }
    }

    private void fillMemory(MemoryMXBean mem, long keepMemory, long blocks, long blockSize, boolean randomBlock) {
        long maxMemory = mem.getHeapMemoryUsage().getMax();

        // A reserve larger than the whole heap in megabytes is reset to 50; for a 256 MB heap and
        // a reserve of 300, it becomes 50.
        if (keepMemory > maxMemory / MEGABYTE) {
            logger.info("Memory to preserve has been adjusted from initial value {}", keepMemory);
            keepMemory = 50;
        }

        String logMsg = "Zero-filling memory " +
                (blocks == 0 ? ("except the last " + keepMemory + "M")
                        : (blocks + " blocks "))
                + " using " + blockSize
                + (randomBlock ? "(random)" : "")
                + " as block size";

        logger.info(logMsg);

        ArrayList<ByteBuffer> memBlocks = new ArrayList<>();

        int i = 0;

        Random rand = new Random();

        while (blocks == 0 || i < blocks) {
            // Free heap is measured against the maximum heap, not the committed heap, and is
            // re-read each round as blocks are added.
            long free = maxMemory - mem.getHeapMemoryUsage().getUsed();
            long bs;
            if (randomBlock) {
                // A random size lies between 0 and blockSize inclusive, so a zero-byte block can
                // be allocated, and it still counts toward the block limit.
                bs = rand.nextInt((int) blockSize + 1);
            } else {
                bs = blockSize;
            }

            boolean enoughMemExist = free > bs;
            // Example: with 10 MB blocks and a 50 MB reserve, a block is allocated only while more
            // than 60 MB of heap is free; at 55 MB free the loop stops.
            boolean shouldBuyMore = free - bs > keepMemory * MEGABYTE;
            if (enoughMemExist && shouldBuyMore) {
                ByteBuffer buffer = ByteBuffer.allocate((int) bs);
                memBlocks.add(buffer);
                i++;

                MemoryUsage m = mem.getHeapMemoryUsage();
                logger.info("[{}] Mem: {}M/{}M (used/max)",
                        new Object[]{i, m.getUsed() / MEGABYTE, maxMemory / MEGABYTE});

                continue;
            }
            break;
        }
        // Clearing the list and its reference makes every block unreachable before the caller's
        // gc.
        memBlocks.clear();
        memBlocks = null;

    }

}
