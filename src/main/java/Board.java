/*
 * Holds every loaded object type and a fixed pool of units split into six groups, and runs the
 * per-frame update, collision and drawing passes over them. loadObjects fills objectTypes from a
 * resource of fixed-size records. The spawn methods then reuse the first inactive unit (state 0)
 * in the group that a type names. updateAll updates each active unit and lets the hero and group 1
 * test their hitboxes against other groups, with resolveCollision applying damage, score and
 * GameScreen callbacks. Many loop counters and intermediate boxes are fields shared between
 * methods rather than locals, so one method's call overwrites another's values.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Board {

	/**
	 * Indexed by type id; loadObjects sets the entries for types with no level bits to null.
	 */
	UnitType objectTypes[];
	/**
	 * Six groups of Constants.slotsPerGroup slots each; group 0 has a unit only in slot 0, which
	 * is why the loops below skip its other slots.
	 */
	Unit units[][];
	ImageCache imageCache;
	/**
	 * One record buffer reused for every type that loadObjects reads, sized by Constants.dataSize
	 * (265 bytes with both tile sizes at 16).
	 */
	byte rawData[];
	int slotIndex;
	int subCount;
	int innerIndex;
	int rowSize;
	/**
	 * Slot of the unit last returned by findFreeUnit; left unchanged when that method returns
	 * null.
	 */
	byte lastSlot;
	/**
	 * Interval ends and half-extents of the axis that boxesOverlap is testing, filled for x and
	 * then reused for y.
	 */
	int start1;
	int end1;
	int start2;
	int end2;
	int half1;
	int half2;
	boolean overlaps;
	int typeFirst;
	int typeSecond;
	/**
	 * First unit's current hitbox in position units, built by checkCollisions; the target fields
	 * below hold the second unit's box.
	 */
	int hitX;
	int hitY;
	int hitWidth;
	int hitHeight;
	int targetX;
	int targetY;
	int targetWidth;
	int targetHeight;
	int scanIndex;
	int pendingSpawn;
	int sideCount;
	/**
	 * Last coordinates computed by spawnAtGrid, kept static.
	 */
	static int gridX = 0;
	static int gridY = 0;

	/**
	 * Registers this instance as Constants.board so GameScreen and ImageCache can reach the type
	 * table and units.
	 */
	public Board() {
		objectTypes = new UnitType[Constants.objectTypeCount];
		units = new Unit[6][Constants.slotsPerGroup];
		imageCache = new ImageCache();
		overlaps = false;
		Constants.board = this;
		rawData = new byte[Constants.dataSize];
		// Only slot 0 of group 0 is created; every other group gets a full row of units.
		for (slotIndex = 0; slotIndex < Constants.slotsPerGroup; slotIndex++) {
			if (slotIndex == 0) {
				units[0][slotIndex] = new Unit();
			}
			units[1][slotIndex] = new Unit();
			units[2][slotIndex] = new Unit();
			units[3][slotIndex] = new Unit();
			units[4][slotIndex] = new Unit();
			units[5][slotIndex] = new Unit();
		}
	}

	/**
	 * Reads Constants.objectTypeCount records of Constants.dataSize bytes each. With both tile
	 * sizes at 16, the layout is: group at byte 0 and image set at 1; four 16-byte frame tables at
	 * 2–65; sixteen 9-byte steps at 66–209; firstStep, stepCount, speed and category at 210–213;
	 * the hitbox flags at 214–216; offset pairs at 217–222 and size pairs at 223–228; points at
	 * 229, health at 230 and the two level masks at 231–232; and finally two 16-byte tables ending
	 * at byte 264.
	 */
	public void loadObjects() {
		subCount = Constants.tileWidth;
		rowSize = Constants.tileHeight;

		try {
			DataInputStream objectsStream = new DataInputStream(getClass().getResourceAsStream("/sets/objects.ame"));
			for (slotIndex = 0; slotIndex < Constants.objectTypeCount; ++slotIndex) {
				objectTypes[slotIndex] = new UnitType();
				// readFully either fills the whole record or throws, for example an EOFException
				// when the resource ends early.
				objectsStream.readFully(rawData, 0, Constants.dataSize);
				objectTypes[slotIndex].group = rawData[0];
				objectTypes[slotIndex].imageSet = rawData[1];

				for (innerIndex = 0; innerIndex < Constants.tileHeight; ++innerIndex) {
					objectTypes[slotIndex].frameIds[innerIndex] = rawData[2 + innerIndex];
					objectTypes[slotIndex].frameOffsetX[innerIndex] = rawData[2 + rowSize + innerIndex];
					objectTypes[slotIndex].frameOffsetY[innerIndex] = rawData[2 + rowSize * 2 + innerIndex];
					objectTypes[slotIndex].frameTimes[innerIndex] = rawData[2 + rowSize * 3 + innerIndex];
				}

				for (innerIndex = 0; innerIndex < subCount; ++innerIndex) {
					// Step i starts at byte 66 + 9i, so step 1's command is at byte 75 and its
					// flags at byte 83.
					objectTypes[slotIndex].steps[innerIndex].command = rawData[2 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].speed = rawData[3 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].duration = rawData[4 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].direction[0] = rawData[5 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].direction[1] = rawData[6 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].frame = rawData[7 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].next = rawData[8 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].repeat = rawData[9 + rowSize * 4 + innerIndex * 9];
					objectTypes[slotIndex].steps[innerIndex].flags = rawData[10 + rowSize * 4 + innerIndex * 9];
				}

				objectTypes[slotIndex].firstStep = rawData[2 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].stepCount = rawData[3 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].speed = rawData[4 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].category = rawData[5 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].hitboxEnabled[0] = rawData[6 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].hitboxEnabled[1] = rawData[7 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].hitboxEnabled[2] = rawData[8 + rowSize * 4 + subCount * 9];

				for (innerIndex = 0; innerIndex < 3; ++innerIndex) {
					objectTypes[slotIndex].hitboxOffset[innerIndex][0] = rawData[9 + rowSize * 4 + subCount * 9 + innerIndex * 2];
					objectTypes[slotIndex].hitboxOffset[innerIndex][1] = rawData[10 + rowSize * 4 + subCount * 9 + innerIndex * 2];
					// The size pairs sit 6 bytes after the matching offset pairs.
					objectTypes[slotIndex].hitboxSize[innerIndex][0] = rawData[15 + rowSize * 4 + subCount * 9 + innerIndex * 2];
					objectTypes[slotIndex].hitboxSize[innerIndex][1] = rawData[16 + rowSize * 4 + subCount * 9 + innerIndex * 2];
				}

				objectTypes[slotIndex].points = rawData[21 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].health = rawData[22 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].levelMaskLow = rawData[23 + rowSize * 4 + subCount * 9];
				objectTypes[slotIndex].levelMaskHigh = rawData[24 + rowSize * 4 + subCount * 9];

				for (innerIndex = 0; innerIndex < Constants.tileHeight; ++innerIndex) {
					objectTypes[slotIndex].extraFrames[innerIndex] = rawData[25 + rowSize * 4 + subCount * 9 + innerIndex];
					objectTypes[slotIndex].extraTimes[innerIndex] = rawData[25 + rowSize * 4 + subCount * 9 + rowSize + innerIndex];
				}

				// types that appear in no level are dropped
				if (objectTypes[slotIndex].levelMaskLow == 0 && objectTypes[slotIndex].levelMaskHigh == 0) {
					objectTypes[slotIndex] = null;
					System.gc();
				}
			}

			objectsStream.close();
		} catch (Exception ex) {
			System.out.println("Error!");
		}

	}

	/**
	 * Returns the first unit with state 0 in group side, scanning from startIndex. For group 0 it
	 * returns null at once, since that group has only slot 0. It also returns null when startIndex
	 * is past the end or every scanned unit is active.
	 */
	public Unit findFreeUnit(int side, int startIndex) {
		for (slotIndex = startIndex; slotIndex < Constants.slotsPerGroup; ++slotIndex) {
			if (side != 0 && units[side][slotIndex].state == 0) {
				lastSlot = (byte) slotIndex;
				return units[side][slotIndex];
			}
			if (side == 0) {

				return null;

			}
		}
		return null;
	}

	public byte getLastSlot() {
		return lastSlot;
	}

	/**
	 * Applies one contact between the two units according to the categories of their types. In a 2
	 * against 1 or 1 against 2 contact, the category-2 unit is removed and its health is
	 * subtracted from the other unit. In a 1 against 1 contact, each unit loses one health. In a 1
	 * against 3 contact, the category-3 unit is consumed through GameScreen.onAction.
	 */
	public void resolveCollision(int side1, int slot1, int side2, int slot2) {
		// A first unit from group 0 (the hero) is processed only against group 5, or while
		// shieldTimer is nonzero and the game is not over; a first unit from any other group is
		// always processed.
		if (side1 != 0 || side2 == 5 || (Constants.shieldTimer != 0 && !Constants.gameOver)) {
			byte type1 = units[side1][slot1].typeId;
			byte type2 = units[side2][slot2].typeId;
			// Health also serves as damage. For example, a category-2 unit with health 2 hitting a
			// category-1 unit with health 3 leaves that unit at 1 and then disappears itself.
			byte damage1 = units[side1][slot1].health;
			byte damage2 = units[side2][slot2].health;
			if (objectTypes[type1].category == 2 && objectTypes[type2].category == 1) {
				units[side1][slot1].setAction(3);
				units[side2][slot2].health -= damage1;
				if (units[side2][slot2].health <= 0) {
					units[side2][slot2].setAction(3);
					units[side2][slot2].state = 0;
					Constants.score += objectTypes[type2].points;
					Constants.gameScreen.onEvent(type2, side2, slot2);
				}

				// State 0 frees the slot, so the spawn methods can reuse it.
				units[side1][slot1].state = 0;
			} else if (objectTypes[type1].category == 1 && objectTypes[type2].category == 2) {
				// A first unit of type 23 ignores category-2 units entirely.
				if (units[side1][slot1].typeId == 23) {
					return;
				}
				units[side2][slot2].setAction(3);
				units[side1][slot1].health -= damage2;
				// A hit on the hero sets hitFlag and clears shieldTimer, and shieldTimer also
				// decides whether paintAll draws the hero.
				if (side1 == 0) {
					Constants.hitFlag = 1;
					Constants.shieldTimer = 0;
				}

				if (units[side1][slot1].health <= 0) {
					units[side1][slot1].setAction(3);
					if (side1 != 0) {
						units[side1][slot1].state = 0;
					} else {
						// The hero's slot is not freed here; removeHero in GameScreen sets its
						// state to 0, and the check at the end of this method then sees it.
						Constants.gameScreen.removeHero(type2);
					}

					Constants.score += objectTypes[type1].points;
					Constants.gameScreen.onEvent(type1, side1, slot1);
				}

				units[side2][slot2].state = 0;
			} else if (objectTypes[type1].category == 1 && objectTypes[type2].category == 1) {
				// A second unit of type 23 carries the first unit instead of hurting it. When it
				// lies more than 160 and less than 416 below the first unit and no jump is in
				// progress, vertical motion stops and the first unit is placed 288 above it. For
				// example, a type-23 unit at y 1000 and a unit at y 700 give a gap of 300, so the
				// unit's y becomes 712.
				if (units[side2][slot2].typeId == 23) {
					if (units[side2][slot2].position[1] - units[side1][slot1].position[1] < 416 && units[side2][slot2].position[1] - units[side1][slot1].position[1] > 160 && Controls.jumpState == 0) {
						Controls.verticalSpeed = 0;
						Controls.onLift = true;
						units[side1][slot1].position[1] = units[side2][slot2].position[1] - 288;
					}

					return;
				}

				--units[side1][slot1].health;
				if (side1 == 0) {
					Constants.hitFlag = 1;
					Constants.shieldTimer = 0;
				}

				if (units[side1][slot1].health <= 0) {
					units[side1][slot1].setAction(3);
					if (side1 != 0) {
						units[side1][slot1].state = 0;

					} else {
						Constants.gameScreen.removeHero(type2);
					}

					Constants.score += objectTypes[type1].points;
					Constants.gameScreen.onEvent(type1, side1, slot1);
				}

				--units[side2][slot2].health;
				if (units[side2][slot2].health <= 0) {
					units[side2][slot2].setAction(3);
					Constants.score += objectTypes[type2].points;
					Constants.gameScreen.onEvent(type2, side2, slot2);
					units[side2][slot2].state = 0;
				}
			} else if (objectTypes[type1].category == 1 && objectTypes[type2].category == 3) {
				// Types 21 and 22 are left in place while GameScreen.lives is 0, because onAction
				// lowers lives for these two types.
				if ((units[side2][slot2].typeId == 21 || units[side2][slot2].typeId == 22) && GameScreen.lives == 0) {
					return;
				}
				units[side2][slot2].setAction(3);
				units[side2][slot2].state = 0;
				Constants.score += objectTypes[type2].points;
				Constants.gameScreen.onAction(type2, units[side2][slot2].variant, units[side2][slot2].position[0], units[side2][slot2].position[1]);
			}

			// If any branch above left the hero inactive, Controls is marked defeated.
			if (side1 == 0 && units[side1][slot1].state == 0) {
				Constants.controls.setDefeated(true);
			}

		}
	}

	/**
	 * Takes centres and half-extents. On each axis, the intervals [c - h, c + h] overlap when an
	 * end of one lies inside the other, with inclusive edges, so touching boxes count. For
	 * example, centre 0 with half 5 gives [-5, 5] and centre 12 with half 7 gives [5, 19]; end1
	 * equals start2, so x passes. The y axis is tested only after x passes.
	 */
	public boolean boxesOverlap(int x1, int y1, int halfWidth1, int halfHeight1, int x2, int y2, int halfWidth2, int halfHeight2) {
		overlaps = false;
		half1 = halfWidth1;
		half2 = halfWidth2;
		start1 = x1 - half1;
		start2 = x2 - half2;
		end1 = x1 + half1;
		end2 = x2 + half2;
		// The first test looks for an end of [start1,end1] inside [start2,end2]. The second catches
		// [start2,end2] lying inside [start1,end1].
		if (start1 >= start2 && start1 <= end2 || end1 >= start2 && end1 <= end2) {
			overlaps = true;
		} else if (start2 >= start1 && start2 <= end1 || end2 >= start1 && end2 <= end1) {
			overlaps = true;
		}

		if (!overlaps) {
			return false;
		} else {
			half1 = halfHeight1;
			half2 = halfHeight2;
			overlaps = false;
			start1 = y1 - half1;
			start2 = y2 - half2;
			end1 = y1 + half1;
			end2 = y2 + half2;
			if (start1 >= start2 && start1 <= end2 || end1 >= start2 && end1 <= end2) {
				overlaps = true;
			} else if (start2 >= start1 && start2 <= end1 || end2 >= start1 && end2 <= end1) {
				overlaps = true;
			}

			return overlaps;
		}
	}

	/**
	 * Tries each enabled hitbox of the first type against each enabled hitbox of the second type.
	 * The first overlapping pair resolves the contact once and returns, so several overlapping
	 * boxes never apply the contact twice in one call.
	 */
	public void checkCollisions(int side1, int slot1, int side2, int slot2) {
		typeFirst = units[side1][slot1].typeId;
		typeSecond = units[side2][slot2].typeId;

		for (int hitPart = 0; hitPart < 3; ++hitPart) {
			if (objectTypes[typeFirst].hitboxEnabled[hitPart] != 0) {
				// Offsets and sizes are stored as bytes and scaled by 16 to match unit positions;
				// the scaled size is passed to boxesOverlap as a half-extent.
				hitX = units[side1][slot1].position[0] + objectTypes[typeFirst].hitboxOffset[hitPart][0] * 16;
				hitY = units[side1][slot1].position[1] + objectTypes[typeFirst].hitboxOffset[hitPart][1] * 16;
				hitWidth = objectTypes[typeFirst].hitboxSize[hitPart][0] * 16;
				hitHeight = objectTypes[typeFirst].hitboxSize[hitPart][1] * 16;

				for (int targetPart = 0; targetPart < 3; ++targetPart) {
					if (objectTypes[typeSecond].hitboxEnabled[targetPart] != 0) {
						targetX = units[side2][slot2].position[0] + objectTypes[typeSecond].hitboxOffset[targetPart][0] * 16;
						targetY = units[side2][slot2].position[1] + objectTypes[typeSecond].hitboxOffset[targetPart][1] * 16;
						targetWidth = objectTypes[typeSecond].hitboxSize[targetPart][0] * 16;
						targetHeight = objectTypes[typeSecond].hitboxSize[targetPart][1] * 16;
						if (boxesOverlap(hitX, hitY, hitWidth, hitHeight, targetX, targetY, targetWidth, targetHeight)) {
							resolveCollision(side1, slot1, side2, slot2);
							return;
						}
					}
				}
			}
		}

	}

	/**
	 * Always uses group 2 and places the unit at the hero's position shifted right by 4 (divided
	 * by 16, rounding down) plus the offsets. The angle fills both direction arguments. If group 2
	 * has no inactive slot, nothing is spawned.
	 */
	public void spawnUnitAt(int typeId, int variant, int offsetX, int offsetY, int angle, int speed) {
		int side = 2;

		for (slotIndex = 0; slotIndex < Constants.slotsPerGroup; ++slotIndex) {
			if (units[side][slotIndex].state == 0) {
				units[side][slotIndex].spawn(
						(units[0][0].position[0] >> 4) + offsetX,
						(units[0][0].position[1] >> 4) + offsetY,
						(byte) angle,
						(byte) angle,
						(byte) speed,
						(byte) typeId,
						variant,
						0,
						(byte) 0,
						(byte) 0,
						(byte) slotIndex);
				break;
			}
		}

	}

	/**
	 * Type ids at or above Constants.objectTypeCount are commands: id 40, with the default count,
	 * sends command 0, which GameScreen turns into markReady. For other ids, the type's own group
	 * selects the pool.
	 */
	public void spawnFromType(int unitTypeId, int variant, int param3, int spawnX, int spawnY, int angle) {
		if (unitTypeId >= Constants.objectTypeCount) {
			Constants.gameScreen.onCommand(unitTypeId - Constants.objectTypeCount);
		} else {
			byte side = objectTypes[unitTypeId].group;

			for (slotIndex = 0; slotIndex < Constants.slotsPerGroup; ++slotIndex) {
				if (units[side][slotIndex].state == 0) {
					units[side][slotIndex].spawn(
							spawnX,
							spawnY,
							(byte) angle,
							(byte) angle,
							(byte) 16,
							(byte) unitTypeId,
							variant,
							(byte) param3,
							(byte) -1,
							(byte) -1,
							(byte) slotIndex);
					break;
				}
			}
		}

	}

	public void spawnAtGrid(int unitTypeId, int variant, int param3, int screenX, int screenY, int angle) {
		if (unitTypeId >= Constants.objectTypeCount) {
			Constants.gameScreen.onCommand(unitTypeId - Constants.objectTypeCount);
			return;
		}
		// Converts screen coordinates using the camera scroll divided by 16 and the screen centre.
		// For example, screenX 100 with scrollX 320 and width 128 gives 100 - 20 - 64 = 16.
		gridX = screenX - Constants.camera.scrollX / 16 - Constants.screenWidth / 2;
		gridY = screenY - Constants.camera.scrollY / 16 - Constants.screenHeight / 2;
		byte side = objectTypes[unitTypeId].group;

		for (slotIndex = 0; slotIndex < Constants.slotsPerGroup; ++slotIndex) {
			if (units[side][slotIndex].state == 0) {
				units[side][slotIndex].spawn(
						gridX,
						gridY,
						(byte) angle,
						(byte) angle,
						(byte) 16,
						(byte) unitTypeId,
						variant,
						(byte) param3,
						(byte) -1,
						(byte) -1,
						(byte) slotIndex);
				break;
			}
		}

	}

	/**
	 * Resets the state and motion of every existing unit; GameScreen.runStep calls this first when
	 * a level loads.
	 */
	public void clearAllUnits() {
		for (int side = 0; side < 6; ++side) {
			for (int slot = 0; slot < Constants.slotsPerGroup; ++slot) {
				if (side != 0 || slot <= 0) {
					units[side][slot].state = 0;
					units[side][slot].motion.reset();
				}
			}
		}

	}

	/**
	 * Walks groups 0 to 5 and checks each unit's collisions right after updating it, so units
	 * later in the walk already have this frame's positions when earlier units test against them.
	 */
	public void updateAll() {
		for (int side = 0; side < 6; ++side) {
			for (int slot = 0; slot < Constants.slotsPerGroup; ++slot) {
				if (side != 0 || slot <= 0) {
					if (units[side][slot].state != 0) {
						units[side][slot].update();
						updateLane(side, slot);
					}
				}
			}
		}

	}

	/**
	 * Returns as soon as the unit itself becomes inactive, so a unit removed by one contact is not
	 * resolved again against the remaining slots.
	 */
	public void collideAll(int side, int slot, int otherSide) {
		for (scanIndex = 0; scanIndex < Constants.slotsPerGroup; ++scanIndex) {
			if (units[otherSide][scanIndex].state != 0) {
				checkCollisions(side, slot, otherSide, scanIndex);
			}
			if (units[side][slot].state == 0) {
				return;
			}
		}
	}

	/**
	 * The hero tests groups 1, 3 and 5, and group 1 tests group 2; units of the other groups only
	 * ever take part as the second party.
	 */
	public void updateLane(int side, int slot) {
		if (side == 0) {
			if (slot <= 0) {
				collideAll(side, slot, 1);
				collideAll(side, slot, 3);
				collideAll(side, slot, 5);
			}
		} else if (side == 1) {
			collideAll(side, slot, 2);
		}
	}

	public void paintAll(Graphics g) {
		// Maps the loop index to drawSide so the groups are painted in the order 5, 1, 2, 0, 4, 3;
		// later groups cover earlier ones, which leaves group 3 on top.
		for (int side = 0; side < 6; ++side) {
			// drawing order of the unit groups
			int drawSide = 5;
			if (side == 1) {
				drawSide = 1;
			}
			if (side == 2) {
				drawSide = 2;
			}
			if (side == 3) {
				drawSide = 0;
			}
			if (side == 4) {
				drawSide = 4;
			}
			if (side == 5) {
				drawSide = 3;
			}
			for (int slot = 0; slot < Constants.slotsPerGroup; ++slot) {
				if (drawSide != 0 || slot <= 0) {
					if (units[drawSide][slot].state != 0) {
						// The hero is drawn only while shieldTimer is nonzero or heroHealth is
						// below 2.
						if (drawSide == 0 && slot == 0) {
							if (Constants.shieldTimer == 0) {
								if (Constants.heroHealth < 2) {
									units[drawSide][slot].paint(g);
								}
							} else {
								units[drawSide][slot].paint(g);
							}
						} else {
							units[drawSide][slot].paint(g);
						}
					}
				}
			}
		}
	}
}
