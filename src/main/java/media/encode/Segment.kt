/*
 * Advances a pipeline by running its steps from the stored head onward and keeps the outcome for
 * later queries. execute feeds each step's output to the next step; a null output stops the pass
 * as Pending, and an EndOfStream output moves the pipeline's head state and index past that step.
 * canAdvance reads the kept outcome, so it returns true before the first execute.
 */
package media.encode

import app.actions.Active
import app.actions.EndOfStream
import app.actions.Pending
import app.actions.Pipeline
import app.actions.StepState
import logging.Logger2
import types.TrackInfo

internal class Segment(
    private val track: TrackInfo, private val index: Int, private val pipeline: Pipeline
) {
    private val logger = Logger2("Segment($track,$index)", 1)
    /**
     * Null until execute runs, then Pending, Active or EndOfStream.
     */
    private var result: StepState? = null
    fun execute(): Boolean {
        pipeline.logger.verbose(
            "execute(): starting. head=${pipeline.headIndex} steps=${pipeline.steps.size} remaining=${
                pipeline.steps.size - pipeline.headIndex
            }"
        )
        var head = pipeline.headState
        val start = pipeline.headIndex
        val steps = pipeline.steps
        result = run {
            // Run every step from the head on; stop at the first one that has nothing to give yet.
            steps.forEachIndexed { index, step ->
                val nextIndex = index + 1
                if (index >= start) {
                    // The flag is false only for the step at a nonzero head index: with start 2
                    // and four steps, steps 0 and 1 are skipped, step 2 gets false and step 3 gets
                    // true.
                    val out = Pipeline.executeStep(head, step, start == 0 || index != start)
                    if (out == null) {
                        pipeline.logger.verbose("execute(): step ${step::class.simpleName} (#$index/${steps.size}) is waiting. headState=${pipeline.headState} headIndex=${pipeline.headIndex}")
                        return@run Pending
                    }
                    head = out
                    if (out is EndOfStream) {
                        pipeline.logger.info("execute(): EOS from ${step::class.simpleName} (#$index/${steps.size}).")
                        pipeline.headState = out
                        pipeline.headIndex = nextIndex
                    }
                }
            }
            if (steps.isEmpty()) return@run EndOfStream(Unit)
            if (head is EndOfStream) return@run EndOfStream(Unit)
            Active(Unit)
        }
        return result is Active
    }

    fun canAdvance(): Boolean {
        logger.verbose("canAdvance(): state=$result")
        return result !is EndOfStream
    }
}
